/*
 * Sorts an ArrayList in place with Collections.sort and a MyComparator built with true for sortASC
 * and false for sortDESC; a null list is left untouched.
 */
package com.selnotro.baselib.util;

import java.util.ArrayList;
import java.util.Collections;

public class SortHelper {
	
	/**
     * 降序
     * @param list
     * @param <T>
     */
    public static <T> void sortDESC(ArrayList<T> list) {
        if(list != null){
            Collections.sort(list, new MyComparator<T>(false));
        }
    }
    
    /**
     * 升序
     * @param list
     * @param <T>
     */
    public static <T> void sortASC(ArrayList<T> list) {
        if(list != null){
            Collections.sort(list, new MyComparator<T>(true));
        }
    }
}
