/*
 * Gathers each method definition a NodeScanner walk enters, in visit order, for reading back
 * through results().
 */
package ca.weblite.mirah.utils;

import java.util.ArrayList;

import mirah.lang.ast.MethodDefinition;
import mirah.lang.ast.NodeScanner;

/**
 * Collects every MethodDefinition in the scanned tree, in visit order.
 */
public class MethodFinder extends NodeScanner {
    private ArrayList results = new ArrayList();
    
    @Override
    public boolean enterMethodDefinition(MethodDefinition mdef, Object arg){
        results.add(mdef);
        return super.enterMethodDefinition(mdef, arg);
        
        
    }
    
    public MethodDefinition[] results(){
        // Builds a new array each call; if nothing was entered it is empty, not null.
        return (MethodDefinition[])this.results.toArray(new MethodDefinition[0]);
    }
    
    
}
