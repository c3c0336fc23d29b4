/*
 * Collects every constructor definition met while an AST is scanned; build() runs it over the
 * deserialized template to reach its initialize method.
 */
package ca.weblite.mirah.utils;

import java.util.ArrayList;

import mirah.lang.ast.ConstructorDefinition;
import mirah.lang.ast.NodeScanner;

public class ConstructorFinder extends NodeScanner {
    private ArrayList results = new ArrayList();
    
    @Override
    public boolean enterConstructorDefinition(ConstructorDefinition mdef, Object arg){
        // Constructors are stored in visit order, and scanning continues into each one's children.
        results.add(mdef);
        return super.enterConstructorDefinition(mdef, arg);
        
        
    }
    
    public ConstructorDefinition[] results(){
        return (ConstructorDefinition[])this.results.toArray(new ConstructorDefinition[0]);
    }
    
    
}
