/*
 * Keeps one line of a shop order as eight String fields set by the constructor, with a getter and
 * setter for each. Quantity and amount stay as text, so any line total must be computed by the
 * caller after parsing them.
 */
package com.cylanor.ipacposapp.beanclass;

public class ReceiptShopOrderDetailBean {

/**
 * orig_image and thumb_image are stored side by side; this class neither chooses between them nor
 * loads anything.
 */
private String
        sorder_id,
        order_quantity,
        amount,
        created_at,
        product_id,
        product_name,
        orig_image,
        thumb_image;

    /**
     * Parameter order is sorder_id, order_quantity, amount, created_at, product_id, product_name,
     * orig_image, thumb_image. All are Strings, so a call that swaps order_quantity and amount
     * compiles and silently mixes them up.
     */
    public ReceiptShopOrderDetailBean(String sorder_id, String order_quantity, String amount, String created_at, String product_id, String product_name, String orig_image, String thumb_image) {
        this.sorder_id = sorder_id;
        this.order_quantity = order_quantity;
        this.amount = amount;
        this.created_at = created_at;
        this.product_id = product_id;
        this.product_name = product_name;
        this.orig_image = orig_image;
        this.thumb_image = thumb_image;
    }

    public String getSorder_id() {
        return sorder_id;
    }

    public void setSorder_id(String sorder_id) {
        this.sorder_id = sorder_id;
    }

    /**
     * order_quantity is not checked for being numeric or positive; setOrder_quantity("0") or
     * setOrder_quantity("") is stored as given.
     */
    public String getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getOrig_image() {
        return orig_image;
    }

    public void setOrig_image(String orig_image) {
        this.orig_image = orig_image;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }
}
