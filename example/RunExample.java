/**
 * Runs the example in the Mirah compiler: compiles Main.mirah with the macro in BeanMacros.mirah
 * in memory, against this JVM's class path, and runs Main.
 */
public class RunExample {
    public static void main(String[] args){
        // Mirah 0.2.1 refuses to start on a Java version above 1.8.
        System.setProperty("java.specification.version", "1.8");
        org.mirah.MirahCommand.main(new String[]{"run", "-d", "target/example", "-classpath", System.getProperty("java.class.path"),
            "example/Main.mirah", "example/BeanMacros.mirah"});
    }
}
