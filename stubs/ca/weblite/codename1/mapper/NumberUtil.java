// Stand-in for the NumberUtil of a library that no registry serves: the conversions that the
// mappers BeanBuilder generates call.
package ca.weblite.codename1.mapper;

/**
 * Converts a property value, a Number or a String that holds the value, to a primitive.
 */
public class NumberUtil {
    
    public static int intValue(Object value){
        return value instanceof Number ? ((Number)value).intValue() : Integer.parseInt((String)value);
    }
    
    public static long longValue(Object value){
        return value instanceof Number ? ((Number)value).longValue() : Long.parseLong((String)value);
    }
    
    public static short shortValue(Object value){
        return value instanceof Number ? ((Number)value).shortValue() : Short.parseShort((String)value);
    }
    
    public static byte byteValue(Object value){
        return value instanceof Number ? ((Number)value).byteValue() : Byte.parseByte((String)value);
    }
    
    public static float floatValue(Object value){
        return value instanceof Number ? ((Number)value).floatValue() : Float.parseFloat((String)value);
    }
    
    public static double doubleValue(Object value){
        return value instanceof Number ? ((Number)value).doubleValue() : Double.parseDouble((String)value);
    }
    
    public static char charValue(Object value){
        return value instanceof Character ? ((Character)value).charValue() : ((String)value).charAt(0);
    }
    
    public static boolean booleanValue(Object value){
        return value instanceof Boolean ? ((Boolean)value).booleanValue() : Boolean.parseBoolean((String)value);
    }
}
