/*
 * Its static initializer builds a ConcurrentHashMap when the class is first loaded.
 */
package app.mvvm;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleMapHolder {
    static {
        new ConcurrentHashMap<>();
    }
}
