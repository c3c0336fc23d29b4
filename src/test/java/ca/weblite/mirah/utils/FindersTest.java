/*
 * Parses Mirah source strings with MirahParser and runs ConstructorFinder, MethodFinder and
 * AttrAssignFinder over the same tree, one accept call each. The first source has an initialize
 * and two methods, and each of those methods holds an attribute assignment. The checks show that
 * the finders return matches in source order and that assignments nested in method bodies are
 * found. A script with none of these nodes gives three empty arrays from fresh finders.
 */
package ca.weblite.mirah.utils;

import static org.junit.Assert.assertEquals;

import mirah.impl.MirahParser;
import mirah.lang.ast.AttrAssign;
import mirah.lang.ast.MethodDefinition;
import mirah.lang.ast.Node;
import mirah.lang.ast.StringCodeSource;
import org.junit.Test;

public class FindersTest {
    
    private static Node parse(String code){
        return (Node)new MirahParser().parse(new StringCodeSource("t.mirah", code));
    }
    
    /**
     * Puts a space after each identifier, so an empty array gives "".
     */
    private static String names(MethodDefinition[] mdefs){
        String names = "";
        for ( MethodDefinition mdef : mdefs ){
            names += mdef.name().identifier() + " ";
        }
        return names;
    }
    
    @Test
    public void eachFinderReturnsTheNodesOfItsKindInOrder(){
        Node script = parse("class A\n  def initialize; end\n  def first; a.b = 1; end\n"
            + "  def second; c.d = 2; end\nend");
        ConstructorFinder ctors = new ConstructorFinder();
        MethodFinder methods = new MethodFinder();
        AttrAssignFinder assigns = new AttrAssignFinder();
        script.accept(ctors, null);
        script.accept(methods, null);
        script.accept(assigns, null);
        assertEquals("initialize ", names(ctors.results()));
        // initialize is absent from this list, so MethodFinder does not collect constructors.
        assertEquals("first second ", names(methods.results()));
        AttrAssign[] found = assigns.results();
        assertEquals(2, found.length);
        assertEquals("b", found[0].name().identifier());
        assertEquals("d", found[1].name().identifier());
        
        Node none = parse("x = 1");
        none.accept(ctors = new ConstructorFinder(), null);
        none.accept(methods = new MethodFinder(), null);
        none.accept(assigns = new AttrAssignFinder(), null);
        assertEquals(0, ctors.results().length + methods.results().length + assigns.results().length);
    }
}
