import ca.weblite.mirah.utils.BeanBuilder
import mirah.lang.ast.TypeName

class BeanMacros
  # Defines mapperClass, a BeanClass with a property for each property of klass.
  macro def self.bean_class(klass, mapperClass)
    BeanBuilder.new(@mirah, @call, TypeName(klass), TypeName(mapperClass)).build
  end
end
