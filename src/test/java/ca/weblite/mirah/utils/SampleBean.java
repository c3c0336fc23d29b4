package ca.weblite.mirah.utils;

/**
 * A class with one member of each kind that TypeUtil and BeanBuilder tell apart.
 */
public class SampleBean {
    public String nickname;
    public static int count;
    private long id = 7;
    private String name;
    int score;
    
    public String getName(){ return name; }
    public void setName(String name){ this.name = name; }
    public boolean isActive(){ return true; }
    public void setScore(int score){ this.score = score; }
    public void getNothing(){}
    public String getLabel(int index){ return null; }
    public long getId(){ return id; }
}
