/**
 * A plain class for the example to map.
 */
public class Person {
    /**
     * A public field with no accessors, unlike name and age.
     */
    public String nickname;
    private String name;
    private int age;
    
    public String getName(){
        return name;
    }
    
    public void setName(String name){
        this.name = name;
    }
    
    public int getAge(){
        return age;
    }
    
    public void setAge(int age){
        this.age = age;
    }
    
    /**
     * Derived from name, with no field or setter; an unset name gives "Hello, null".
     */
    public String getGreeting(){
        return "Hello, " + name;
    }
}
