/*
 * Turns a JSON string sent from JavaScript into a request with an id, a module name, a method name
 * and a list of named, typed string parameters; parse fills the request and adds one Parameter per
 * element of its parameters array.
 */
package cn.DorteMex.bridge.jsbridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS To Native JsBridgeRequest
 */
final class JsBridgeRequest {
    /**
     * id
     */
    private long id;

    /**
     * 模块名称
     */
    private String module;

    /**
     * 模块方法
     */
    private String method;

    /**
     * 入参
     */
    private List<Parameter> parameters;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }


    /**
     * Returns null for null or empty input and for text not starting with { or [. Text starting
     * with [ still fails in JSONObject and yields an empty request. Fields are set in the order
     * id, method, module, parameters, and any exception stops there with the error logged, so a
     * request missing "module" comes back with id and method set and parameters null.
     */
    public static JsBridgeRequest parse(String object) {
        JsBridgeRequest argument = null;
        if (!TextUtils.isEmpty(object)) {
            if (object.startsWith("{") || object.startsWith("[")) {
                argument = new JsBridgeRequest();
                try {
                    JSONObject arguments = new JSONObject(object);
                    argument.setId(arguments.getLong("id"));
                    argument.setMethod(arguments.getString("method"));
                    argument.setModule(arguments.getString("module"));
                    List<Parameter> parameters = new ArrayList<>();

                    // A missing parameters key throws here, as does a non-object element at
                    // getJSONObject(i), which leaves parameters null for the whole request.
                    JSONArray array = arguments.getJSONArray("parameters");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            if (json != null) {
                                JsBridgeRequest.Parameter parameter = new JsBridgeRequest.Parameter();
                                // Absent keys leave name and value null and type 0. Example:
                                // {"id":7,"module":"m","method":"f","parameters":[{"name":"a","value":"1"}]}
                                // gives id 7 and one Parameter named a with type 0 and value "1".
                                if (json.has("name")) {
                                    parameter.setName(json.getString("name"));
                                }

                                if (json.has("type")) {
                                    parameter.setType(json.getInt("type"));
                                }

                                if (json.has("value")) {
                                    parameter.setValue(json.getString("value"));
                                }
                                parameters.add(parameter);
                            }
                        }
                    }
                    argument.setParameters(parameters);
                } catch (Exception e) {
                    JsBridgeLogger.error("JBArgumentParser::parse Exception", e);
                }
            }
        }
        return argument;
    }


    /**
     * Plain holder filled by parse; value is kept as a string, and type carries the sender's
     * integer code separately.
     */
    public static class Parameter {
        /**
         * type 参数类型
         */
        private int type;
        /**
         * name 字段名称
         */
        private String name;
        /**
         * value 字段值
         */
        private String value;

        public Parameter() {

        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
