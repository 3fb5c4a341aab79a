/*
 * Holds an online configuration: a shared product read from the JSON key "public" and a product
 * list read from "products". parseFromJson fills both through JsonWrapper, and toString writes
 * them back as JSON with Gson.
 */
package cn.DorteMex.bridge.preload.ew;

import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonWrapper;

import com.google.gson.Gson;

import java.util.List;

public class EwConfigure implements ListItem {

    private List<EwProduct> products;

    private EwProduct pubProduct;

    public EwProduct getPubProduct() {
        return pubProduct;
    }

    public void setPubProduct(EwProduct pubProduct) {
        this.pubProduct = pubProduct;
    }

    public List<EwProduct> getProducts() {
        return products;
    }

    public void setProducts(List<EwProduct> products) {
        this.products = products;
    }

    @Override
    public EwConfigure newObject() {
        return new EwConfigure();
    }

    @Override
    public String toString() {
        // Builds a new Gson instance on every call, and Gson's default settings leave out null
        // fields.
        return new Gson().toJson(this);
    }

    @Override
    public void parseFromJson(JsonWrapper json) {
        setPubProduct(json.getT("public", new EwProduct()));

        setProducts(json.getList("products", new EwProduct()));
    }

}
