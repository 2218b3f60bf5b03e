package mt.webview.jsapi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import mt.service.web.IJsApiModule;

/**
 * JS bridge modules by module name. Each bridge keeps its own; the shared instance is the registry
 * of the modules every page gets (JsApiModuleManager and IWebService.addModule both write it).
 */
public class ApiModuleManager {
    private static final ApiModuleManager INSTANCE = new ApiModuleManager();

    private final Map<String, IJsApiModule> modules = Collections.synchronizedMap(new LinkedHashMap<>());

    public static ApiModuleManager getInstance() {
        return INSTANCE;
    }

    public void addModule(IJsApiModule module) {
        modules.put(module.moduleName(), module);
    }

    public IJsApiModule getModule(String name) {
        return modules.get(name);
    }

    public void removeModuleByName(String name) {
        modules.remove(name);
    }

    public void removeModule(IJsApiModule module) {
        modules.remove(module.moduleName());
    }

    public Map<String, IJsApiModule> getAll() {
        return modules;
    }

    public void release() {
        for (IJsApiModule module : modules.values()) {
            module.release();
        }
        modules.clear();
    }
}
