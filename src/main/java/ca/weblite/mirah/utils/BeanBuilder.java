/*
 * Generates, at macro-expansion time, the Mirah AST for a bean-mapper class named by mapperClass
 * that describes the properties of the class named by klass. The constructor caches the compiler's
 * typer, mirror type system and the scope of the macro call. build() then deserializes a class
 * template with an initialize body, finds that constructor with ConstructorFinder and appends one
 * addProperty call per property reported by TypeUtil. Each call gets get, set, isReadable and
 * isWritable bodies filled from the property's getter, setter or direct member. The public helpers
 * isGetter, box, gensym and cast rely on the same cached state.
 */
package ca.weblite.mirah.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mirah.lang.ast.AttrAssign;
import mirah.lang.ast.Call;
import mirah.lang.ast.CallSite;
import mirah.lang.ast.Cast;
import mirah.lang.ast.If;
import mirah.lang.ast.MethodDefinition;
import mirah.lang.ast.Node;
import mirah.lang.ast.NodeList;
import mirah.lang.ast.SimpleString;
import mirah.lang.ast.TypeName;
import mirah.lang.ast.TypeRefImpl;
import mirah.lang.ast.VCall;

import org.mirah.jvm.mirrors.MirrorType;
import org.mirah.jvm.mirrors.MirrorTypeSystem;
import org.mirah.jvm.types.JVMMethod;
import org.mirah.jvm.types.JVMType;
import org.mirah.jvm.types.MemberKind;
import org.mirah.macros.Compiler;
import org.mirah.typer.DerivedFuture;
import org.mirah.typer.ResolvedType;
import org.mirah.typer.Scope;
import org.mirah.typer.Scoper;
import org.mirah.typer.TypeFuture;
import org.mirah.typer.Typer;
import org.objectweb.asm.Type;

public class BeanBuilder {
    // Source file name recorded for the quoted Mirah snippets
    private static final String MIRAH_SOURCE = "/Users/developer/cn1_files/incubator/mirah-macro-utils/src/ca/weblite/mirah/utils/BeanBuilder.mirah";

    /**
     * Macro call site whose position is given to generated Cast nodes and whose scope is used for
     * type lookups and temporary names.
     */
    private CallSite call;
    private MirrorTypeSystem types;
    private Typer typer;
    /**
     * Type whose properties are introspected and to which the bean argument is cast.
     */
    private TypeName klass;
    private Scope scope;
    private Scoper scoper;
    private Compiler mirah;
    /**
     * Name given to the generated subclass of BeanClass.
     */
    private TypeName mapperClass;

    public BeanBuilder(Compiler mirah,CallSite call, TypeName klass, TypeName mapperClass){
        this.mirah = mirah;
        this.typer = this.mirah.typer();
        // type_system is declared as a TypeSystem; a
        // non-MirrorTypeSystem fails here with ClassCastException.
        this.types = (MirrorTypeSystem)this.typer.type_system();
        this.call = call;
        this.klass = klass;
        this.mapperClass = mapperClass;
        this.scoper = this.typer.scoper();
        // The scope is fixed here, so type lookups in build() resolve names as seen from the macro
        // call.
        this.scope = this.scoper.getScope(this.call);
    }
    
    public Node build(){
        // Resolves the bean type in the caller's scope; its resolved name is used later to load a
        // MirrorType with member information.
        TypeFuture _classTypeFuture = types.get(scope, this.klass.typeref());
        ResolvedType _classTypeResolved = _classTypeFuture.resolve();
        
        
        // First let's add the base class onto this
        List clsArgs = new ArrayList(2);
        clsArgs.add(mapperClass);
        clsArgs.add(klass);
        // The two backquoted holes in the template are filled in order from clsArgs: first the
        // mapper class name, then the bean class.
        NodeList cls = (NodeList)mirah.deserializeAst(MIRAH_SOURCE, 68, 7,
            "import ca.weblite.codename1.bean.BeanClass\n      import java.util.Map\n      import ca.weblite.codename1.mapper.NumberUtil\n      class `@mapperClass` < BeanClass\n        def initialize\n          \n        end\n        def getWrappedClass:Class\n          `@klass`.class\n        end\n      end\n",
            clsArgs);
        
        
        // Register some types with the type system.
        types.wrap(Type.getType("Ljava/util/List;")).resolve();
        types.wrap(Type.getType("Ljava/lang/String;")).resolve();
        types.wrap(Type.getType("Ljava/util/Map;")).resolve();
        
        // Finds the template's constructors; if several are named initialize the last one wins,
        // and if none is, initializeMethod stays null.
        ConstructorFinder ctorFinder = new ConstructorFinder();
        cls.accept(ctorFinder, null);
        MethodDefinition[] methods = ctorFinder.results();
        MethodDefinition initializeMethod = null;
        for ( MethodDefinition mdef : methods ){
            String mname = mdef.name().identifier();
            if ("initialize".equals(mname) ){
                initializeMethod = mdef;
            }
        }
        
        types.findTypeDefinition(_classTypeFuture);
        // Reloads the bean type by name as a MirrorType so TypeUtil can enumerate its getters,
        // setters and property members.
        MirrorType mtype = (MirrorType)types.loadNamedType(
            _classTypeResolved.name()
        ).resolve();
        // Collects one addProperty call per property; the whole list is appended to the
        // constructor once the loop ends.
        NodeList initializeBody = new NodeList();
        // Each entry maps a property name to a map whose "property", "getter" and "setter" values
        // may each be null.
        for ( Object entryObj : TypeUtil.getPropertiesAsMap(mtype).entrySet()){
            Map.Entry entry = (Map.Entry)entryObj;
            String propName = (String)entry.getKey();
            Map propMap = (Map)entry.getValue();
            JVMMethod prop = (JVMMethod)propMap.get("property");
            JVMMethod getter = (JVMMethod)propMap.get("getter");
            JVMMethod setter = (JVMMethod)propMap.get("setter");
            SimpleString propNameStr = new SimpleString(propName);
        
            // Register the property on the bean class via addProperty
            Cast tmpBean = new Cast(call.position(), this.klass.typeref(),
                mirah.deserializeAst(MIRAH_SOURCE, 129, 24, "bean", new ArrayList(0)));
            List propArgs = new ArrayList(1);
            propArgs.add(propNameStr);
            // The template already defines every accessor with a default body (nil or false), so a
            // property with no getter reads as unreadable and one with no setter as unwritable.
            Call propCall = (Call)mirah.deserializeAst(MIRAH_SOURCE, 132, 9,
                "self.addProperty do\n          def getName:String\n            `propNameStr`\n          end\n          def getType:Class\n            nil\n          end\n          def get(bean:Object):Object\n            nil\n          end\n          def set(bean:Object, value:Object):void\n            nil\n          end\n          \n          def isReadable:boolean\n            false\n          end\n          \n          def isWritable:boolean\n            false\n          end\n        end",
                propArgs);
            MethodFinder finder = new MethodFinder();
            propCall.accept(finder, null);
            // Reuses the methods variable; the constructor list from earlier is no longer needed.
            methods = finder.results();
            MethodDefinition getName = null;
            MethodDefinition getType = null;
            MethodDefinition get = null;
            MethodDefinition set = null;
            MethodDefinition isReadable = null;
            MethodDefinition isWritable = null;
            for ( MethodDefinition mdef : methods ){
                String mname = mdef.name().identifier();
                if ("getName".equals(mname) ){
                    getName = mdef;
                } else if ("getType".equals(mname) ){
                    getType = mdef;
                } else if ("get".equals(mname) ){
                    get = mdef;
                } else if ("set".equals(mname) ){
                    set = mdef;
                } else if ("isReadable".equals(mname) ){
                    isReadable = mdef;
                } else if ("isWritable".equals(mname) ){
                    isWritable = mdef;
                }
            }
            // A getter is preferred over direct member access; for a getter named getAge the body
            // becomes bean cast to klass, then .getAge, appended after the template's nil so it is
            // the last expression.
            if ( getter != null ){
                List getArgs = new ArrayList(2);
                getArgs.add(tmpBean);
                getArgs.add(getter.name()+"");
                get.body().add(
                    mirah.deserializeAst(MIRAH_SOURCE, 185, 36, "`tmpBean`.`\"#{getter.name}\"`", getArgs)
                );
                // The body is replaced rather than appended to, discarding the template's false.
                isReadable.body_set(new NodeList());
                isReadable.body().add(mirah.deserializeAst(MIRAH_SOURCE, 187, 43, "true", new ArrayList(0)));
            } else if ( prop != null ){
                List getArgs = new ArrayList(2);
                getArgs.add(tmpBean);
                getArgs.add(prop.name()+"");
                get.body().add(
                    mirah.deserializeAst(MIRAH_SOURCE, 189, 36, "`tmpBean`.`\"#{prop.name}\"`", getArgs)
                );
                isReadable.body_set(new NodeList());
                isReadable.body().add(mirah.deserializeAst(MIRAH_SOURCE, 191, 43, "true", new ArrayList(0)));
            }
            Node val;
            // The untyped Object value must be converted to the setter's first parameter type:
            // primitives go through the matching NumberUtil converter, anything else gets a plain
            // cast.
            if ( setter != null ){
                // Only the first parameter type is inspected, so the setter is assumed to take at
                // least one argument.
                JVMType argType = (JVMType)setter.argumentTypes().get(0);
                val = (VCall)mirah.deserializeAst(MIRAH_SOURCE, 196, 29, "value", new ArrayList(0));
                if ( "int".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 198, 31, "NumberUtil.intValue(value)", new ArrayList(0));
                } else if ( "double".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 200, 31, "NumberUtil.doubleValue(value)", new ArrayList(0));
                } else if ( "float".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 202, 31, "NumberUtil.floatValue(value)", new ArrayList(0));
                } else if ( "short".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 204, 31, "NumberUtil.shortValue(value)", new ArrayList(0));
                } else if ( "byte".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 206, 31, "NumberUtil.byteValue(value)", new ArrayList(0));
                } else if ( "long".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 208, 31, "NumberUtil.longValue(value)", new ArrayList(0));
                } else if ( "char".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 210, 31, "NumberUtil.charValue(value)", new ArrayList(0));
                } else if ( "boolean".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 212, 31, "NumberUtil.booleanValue(value)", new ArrayList(0));
                } else {
                    // Non-primitive types, including arrays such as String[], are cast via cast(),
                    // which strips the brackets and marks the type reference as an array.
                    val = cast(argType.name(), val);
                }
                List setArgs = new ArrayList(3);
                setArgs.add(tmpBean);
                setArgs.add(setter.name()+"");
                // Holes in the call template are filled in order: bean cast, setter name,
                // converted value; for setAge(int) this yields a call of setAge with
                // NumberUtil.intValue(value).
                setArgs.add(val);
                set.body().add(
                    mirah.deserializeAst(MIRAH_SOURCE, 216, 36, "`tmpBean`.`\"#{setter.name}\"` `val`", setArgs)
                );
                isWritable.body_set(new NodeList());
                isWritable.body().add(mirah.deserializeAst(MIRAH_SOURCE, 218, 43, "true", new ArrayList(0)));
                
                
            } else if ( prop != null ){
                JVMType argType = prop.returnType();
                val = (VCall)mirah.deserializeAst(MIRAH_SOURCE, 221, 29, "value", new ArrayList(0));
                if ( "int".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 223, 31, "NumberUtil.intValue(value)", new ArrayList(0));
                } else if ( "double".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 225, 31, "NumberUtil.doubleValue(value)", new ArrayList(0));
                } else if ( "float".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 227, 31, "NumberUtil.floatValue(value)", new ArrayList(0));
                } else if ( "short".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 229, 31, "NumberUtil.shortValue(value)", new ArrayList(0));
                } else if ( "byte".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 231, 31, "NumberUtil.byteValue(value)", new ArrayList(0));
                } else if ( "long".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 233, 31, "NumberUtil.longValue(value)", new ArrayList(0));
                } else if ( "char".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 235, 31, "NumberUtil.charValue(value)", new ArrayList(0));
                } else if ( "boolean".equals(argType.name())){
                    val = (Call)mirah.deserializeAst(MIRAH_SOURCE, 237, 31, "NumberUtil.booleanValue(value)", new ArrayList(0));
                } else {
                    val = cast(argType.name(), val);
                }
                List ifArgs = new ArrayList(1);
                ifArgs.add(val);
                // The template parses an attribute assignment with placeholder target and name,
                // which are overwritten below to point at the bean and the property.
                If propIf = (If)mirah.deserializeAst(MIRAH_SOURCE, 244, 11,
                    "if true\n            tempdest.foo = `val`\n          end", ifArgs
                );
                // Retarget the placeholder assignment onto the bean's property
                AttrAssignFinder attrAssignFinder = new AttrAssignFinder();
                propIf.accept(attrAssignFinder, null);
                // Takes the first AttrAssign found; the template holds only one.
                AttrAssign attrAssign = attrAssignFinder.results()[0];
                // The same tmpBean node instance is shared by the get and set bodies of this
                // property.
                attrAssign.target_set(tmpBean);
                attrAssign.name_set(new SimpleString(prop.name()));
                set.body().add(propIf);
                
                
                isWritable.body_set(new NodeList());
                isWritable.body().add(mirah.deserializeAst(MIRAH_SOURCE, 265, 43, "true", new ArrayList(0)));
            }
            initializeBody.add(propCall);
            
        }
        initializeMethod.body().add(initializeBody);
        return cls;
    }
    
    
    /**
     * Accepts only members of kind METHOD that take no arguments and return something other than
     * void; build() itself does not call this.
     */
    public boolean isGetter(JVMMethod method){
        if (method.kind() != MemberKind.METHOD){
            return false;
        }
        if ( method.argumentTypes().size() != 0 ){
            return false;
        }
        if ( "void".equals(method.returnType().name()) ){
            return false;
        }
        
        return true;
        
    }
    
    /**
     * Delegates to the mirror type system, which yields a future for the boxed form of the given
     * type.
     */
    public DerivedFuture box(TypeFuture type){
        return this.types.box(type);
    }
    
    /**
     * Asks the call's scope for a fresh temporary name based on "gensym", so repeated calls should
     * not collide.
     */
    public String gensym(){
        Scoper scoper = this.mirah.scoper();
        Scope scope = scoper.getScope(this.call);
        return scope.temp("gensym");
    }
    
    /**
     * Builds a Cast of node to the named type, anchored at the macro call's position.
     */
    public Node cast(String className, Node node){
        // An array name such as "int[]" becomes "int" with the array flag set; only one trailing
        // pair of brackets is removed.
        boolean is_array = className.endsWith("[]");
        if ( is_array ){
            className = className.substring(0, className.length()-2);
        }
        TypeRefImpl typeref = new TypeRefImpl(className,
            is_array, true, this.call.target().position()
        );
        return new Cast(this.call.position(), typeref, node);
    }
    
}
