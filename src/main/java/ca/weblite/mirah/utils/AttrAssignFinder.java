/*
 * Gathers each AttrAssign node a NodeScanner walk enters, in visit order; results() then returns
 * them as an array.
 */
package ca.weblite.mirah.utils;

import java.util.ArrayList;

import mirah.lang.ast.AttrAssign;
import mirah.lang.ast.NodeScanner;

/**
 * Collects every AttrAssign in the scanned tree, in visit order.
 */
public class AttrAssignFinder extends NodeScanner {
    private ArrayList results = new ArrayList();
    
    @Override
    public boolean enterAttrAssign(AttrAssign assign, Object arg){
        results.add(assign);
        // The superclass decides whether the walk enters this node's children.
        return super.enterAttrAssign(assign, arg);
        
        
    }
    
    public AttrAssign[] results(){
        return (AttrAssign[])this.results.toArray(new AttrAssign[0]);
    }
    
    
}
