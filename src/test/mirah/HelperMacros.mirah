import ca.weblite.mirah.utils.BeanBuilder
import mirah.lang.ast.*
import org.mirah.jvm.mirrors.*
import org.mirah.jvm.types.JVMMethod
import org.objectweb.asm.Type

class HelperMacros
  # Expands to a String that reports what BeanBuilder's helpers give at this call site: the
  # methods of klass that isGetter accepts, the box of int, two gensyms and a cast's type.
  macro def self.helpers(klass)
    builder = BeanBuilder.new(@mirah, @call, TypeName(klass), TypeName(klass))
    types = MirrorTypeSystem(@mirah.type_system)
    out = StringBuilder.new
    type = MirrorType(types.loadNamedType(TypeName(klass).typeref.name).resolve)
    type.getAllDeclaredMethods.each do |m:JVMMethod|
      out.append(m.name).append(" ") if builder.isGetter(m)
    end
    out.append("|").append(builder.box(types.wrap(Type.INT_TYPE)).resolve.name)
    out.append("|").append(builder.gensym).append(" ").append(builder.gensym)
    ref = TypeRef(Cast(builder.cast("String[]", SimpleString.new("x"))).type)
    out.append("|").append(ref.name).append(" ").append(ref.isArray)
    SimpleString.new(out.toString)
  end
end
