/*
 * Loads SampleBean through a MirrorTypeSystem and checks TypeUtil.getPropertiesAsMap against one
 * string that lists, for each property, its getter, setter and field names. The expected string
 * shows that static count, private id and name, and package-private score give no field entry, and
 * that getNothing and getLabel give no getter.
 */
package ca.weblite.mirah.utils;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.mirah.jvm.mirrors.MirrorType;
import org.mirah.jvm.mirrors.MirrorTypeSystem;
import org.mirah.jvm.types.JVMMember;

public class TypeUtilTest {
    
    @Test
    public void findsGettersSettersAndPublicInstanceFieldsSortedByName(){
        System.setProperty("java.specification.version", "1.8");
        MirrorType type = (MirrorType)new MirrorTypeSystem()
            .loadNamedType(SampleBean.class.getName()).resolve();
        Map props = TypeUtil.getPropertiesAsMap(type);
        // Each property: getter, setter and field names, "-" where absent
        String found = "";
        for ( Object key : props.keySet() ){
            Map prop = (Map)props.get(key);
            found += key + ":" + name(prop.get("getter")) + "," + name(prop.get("setter"))
                + "," + name(prop.get("property")) + " ";
        }
        // The TreeMap's sorted keys fix this alphabetical order.
        assertEquals("active:isActive,-,- id:getId,-,- name:getName,setName,- "
            + "nickname:-,-,nickname score:-,setScore,- ", found);
    }
    
    private static String name(Object member){
        return member == null ? "-" : ((JVMMember)member).name();
    }
}
