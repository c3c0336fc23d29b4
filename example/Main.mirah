BeanMacros.bean_class(Person, PersonBean)

person = Person.new
mapper = PersonBean.new
mapper.getProperty("name").set(person, "Ada")
mapper.getProperty("age").set(person, "42")
mapper.getProperty("nickname").set(person, "Countess")
["age", "greeting", "name", "nickname"].each do |name:String|
  property = mapper.getProperty(name)
  puts "#{name} = #{property.get(person)} (readable #{property.isReadable}, writable #{property.isWritable})"
end
