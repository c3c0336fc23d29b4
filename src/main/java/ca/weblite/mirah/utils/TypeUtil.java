package ca.weblite.mirah.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.mirah.jvm.mirrors.Member;
import org.mirah.jvm.mirrors.MirrorType;
import org.mirah.jvm.types.JVMField;
import org.mirah.jvm.types.JVMMethod;
import org.mirah.jvm.types.MemberKind;
import org.objectweb.asm.Opcodes;

/**
 * Finds the properties that a type declares, for BeanBuilder.
 */
public class TypeUtil {
    
    /**
     * Maps each property name, sorted, to a Map whose "property" entry is a public instance
     * field, "getter" a getX() or boolean isX() method and "setter" a one-argument setX(...)
     * method; an entry is absent when the type declares no such member.
     */
    public static Map getPropertiesAsMap(MirrorType type){
        Map props = new TreeMap();
        for ( Object methodObj : type.getAllDeclaredMethods() ){
            JVMMethod method = (JVMMethod)methodObj;
            if ( method.kind() != MemberKind.METHOD ){
                continue;
            }
            String name = method.name();
            int argCount = method.argumentTypes().size();
            String returnType = method.returnType().name();
            if ( name.startsWith("get") && name.length() > 3 && argCount == 0 && !"void".equals(returnType) ){
                entry(props, decapitalize(name.substring(3))).put("getter", method);
            } else if ( name.startsWith("is") && name.length() > 2 && argCount == 0 && "boolean".equals(returnType) ){
                entry(props, decapitalize(name.substring(2))).put("getter", method);
            } else if ( name.startsWith("set") && name.length() > 3 && argCount == 1 ){
                entry(props, decapitalize(name.substring(3))).put("setter", method);
            }
        }
        for ( JVMField field : type.getDeclaredFields() ){
            // Private fields can't be read or assigned from the generated class.
            if ( field.kind() == MemberKind.FIELD_ACCESS && (((Member)field).flags() & Opcodes.ACC_PUBLIC) != 0 ){
                entry(props, field.name()).put("property", field);
            }
        }
        return props;
    }
    
    private static String decapitalize(String name){
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
    
    private static Map entry(Map props, String propName){
        Map entry = (Map)props.get(propName);
        if ( entry == null ){
            entry = new HashMap();
            props.put(propName, entry);
        }
        return entry;
    }
    
}
