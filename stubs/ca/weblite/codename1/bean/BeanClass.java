// Stand-in for the BeanClass of a library that no registry serves: only what the mappers that
// BeanBuilder generates, and their callers, use.
package ca.weblite.codename1.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a generated mapper: holds the properties registered for the wrapped class by name.
 */
public abstract class BeanClass {
    private Map properties = new HashMap();
    
    public abstract Class getWrappedClass();
    
    public void addProperty(Property property){
        properties.put(property.getName(), property);
    }
    
    public Property getProperty(String name){
        return (Property)properties.get(name);
    }
    
    /**
     * Reads and writes one property of a bean of the wrapped class.
     */
    public interface Property {
        String getName();
        Class getType();
        Object get(Object bean);
        void set(Object bean, Object value);
        boolean isReadable();
        boolean isWritable();
    }
}
