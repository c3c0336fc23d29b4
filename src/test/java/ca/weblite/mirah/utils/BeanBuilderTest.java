/*
 * Compiles a small Mirah source together with a macro file through Mirahc into a fresh temporary
 * directory, then loads the generated classes through a URLClassLoader whose parent is the test's
 * own loader. The first test builds a mapper with the example's macro and checks each kind of
 * SampleBean member, including which properties are readable or writable and how a String value is
 * converted. The second test runs a test macro that packs its helper results into one
 * '|'-separated string, and checks each part in turn.
 */
package ca.weblite.mirah.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import ca.weblite.codename1.bean.BeanClass;
import org.junit.Test;
import org.mirah.tool.Mirahc;

/**
 * Runs BeanBuilder in the Mirah compiler, from the example's macro and from a macro of its own.
 */
public class BeanBuilderTest {
    
    /** Compiles code with the macro class in macroFile and loads what it defines. */
    private static ClassLoader compile(String code, String macroFile) throws Exception {
        // Mirah 0.2.1 refuses to start on a Java version above 1.8.
        System.setProperty("java.specification.version", "1.8");
        // A new directory on each call keeps classes from an earlier compile from being loaded.
        File dir = Files.createTempDirectory("mirah").toFile();
        Mirahc mirahc = new Mirahc();
        mirahc.setDestination(dir.getPath());
        // Uses surefire.test.class.path when it is set, falling back to java.class.path, so the
        // compiled code can resolve SampleBean and BeanClass.
        mirahc.setClasspath(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        // The source exists only in memory; the prepended import lets the code name SampleBean
        // unqualified.
        mirahc.addFakeFile("Main.mirah", "import ca.weblite.mirah.utils.SampleBean\n" + code);
        assertEquals(0, mirahc.compile(new String[]{macroFile}));
        // With the test's loader as parent, BeanClass and SampleBean resolve to the same classes
        // the test casts to, so the casts below succeed.
        return new URLClassLoader(new URL[]{dir.toURI().toURL()}, BeanBuilderTest.class.getClassLoader());
    }
    
    @Test
    public void buildDefinesAMapperForEachPropertyOfTheClass() throws Exception {
        BeanClass mapper = (BeanClass)compile("BeanMacros.bean_class(SampleBean, SampleMapper)", "example/BeanMacros.mirah")
            .loadClass("SampleMapper").newInstance();
        assertEquals(SampleBean.class, mapper.getWrappedClass());
        SampleBean bean = new SampleBean();
        
        BeanClass.Property name = mapper.getProperty("name");
        name.set(bean, "Ada");
        assertEquals("Ada", name.get(bean));
        assertTrue(name.isReadable() && name.isWritable());
        
        BeanClass.Property score = mapper.getProperty("score");
        // score has only setScore, so it is writable but not readable, and the String "42" has to
        // end up as the int 42.
        score.set(bean, "42");
        assertEquals(42, bean.score);
        assertFalse(score.isReadable());
        assertTrue(score.isWritable());
        
        // nickname is a public field with no accessors, so the mapper reads and writes the field
        // itself.
        BeanClass.Property nickname = mapper.getProperty("nickname");
        nickname.set(bean, "Countess");
        assertEquals("Countess", bean.nickname);
        assertEquals("Countess", nickname.get(bean));
        assertTrue(nickname.isReadable() && nickname.isWritable());
        
        // id has getId only; the private field starts at 7 and comes back boxed as a Long.
        BeanClass.Property id = mapper.getProperty("id");
        assertEquals(7L, id.get(bean));
        assertTrue(id.isReadable());
        assertFalse(id.isWritable());
    }
    
    @Test
    public void helpersForMacroWritersWorkInAMacro() throws Exception {
        String result = (String)compile("class Probe\n  def self.result\n"
            + "    HelperMacros.helpers(ca.weblite.mirah.utils.SampleBean)\n  end\nend\n",
            "src/test/mirah/HelperMacros.mirah").loadClass("Probe").getMethod("result").invoke(null);
        // isGetter's methods | box of int | two gensyms | cast type's name and array flag
        String[] parts = result.split("\\|");
        // Compared as sets, so the order of isGetter's methods doesn't matter; void getNothing and
        // one-argument getLabel must be absent.
        assertEquals(new HashSet(Arrays.asList("getName", "getId", "isActive")),
            new HashSet(Arrays.asList(parts[0].split(" "))));
        assertEquals("java.lang.Integer", parts[1]);
        String[] syms = parts[2].split(" ");
        // The two gensyms must both carry the prefix and differ from each other.
        assertTrue(syms[0].startsWith("gensym") && syms[1].startsWith("gensym"));
        assertFalse(syms[0].equals(syms[1]));
        assertEquals("String true", parts[3]);
    }
}
