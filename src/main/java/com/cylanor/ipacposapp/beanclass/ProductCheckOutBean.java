/*
 * Represents one product in either of two shapes that share no fields: a cart line in the
 * capitalised fields, or a catalogue entry in the snake_case fields. Setting a value in one shape
 * never fills the other, so code must read from the group it wrote. For example, setProduct_id
 * leaves getPrdID null.
 */
package com.cylanor.ipacposapp.beanclass;

/**
 * One product, either a cart line (PrdID, PrdName, Quantity, Amount) or a catalogue entry from the
 * product list (the snake_case fields). Every value is text as received or typed, and nothing is
 * set until a setter runs.
 */
public class ProductCheckOutBean {

    /**
     * These field names start with a capital letter, so the setters can assign without this: the
     * lower-case parameter is a different name.
     */
    private String PrdID, PrdName, Quantity, Amount;

    /**
     * ordering_quantity can be set but has no getter here, so it is stored without ever being read
     * back through this class.
     */
    private String product_id, product_name, total_quantity, ordering_quantity, remaining_quantity,
            original_price, selling_price, thumb_image;

    public String getPrdID() {
        return PrdID;
    }

    public void setPrdID(String prdID) {
        PrdID = prdID;
    }

    public String getPrdName() {
        return PrdName;
    }

    public void setPrdName(String prdName) {
        PrdName = prdName;
    }

    public String getQuantity() {
        return Quantity;
    }

    /**
     * Quantity and Amount are text, so any sum over cart lines must parse them. A null or
     * non-numeric value fails at that parse, not here.
     */
    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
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

    public String getTotal_quantity() {
        return total_quantity;
    }

    public void setTotal_quantity(String total_quantity) {
        this.total_quantity = total_quantity;
    }

    public void setOrdering_quantity(String ordering_quantity) {
        this.ordering_quantity = ordering_quantity;
    }

    /**
     * remaining_quantity is stored separately from total_quantity and ordering_quantity; nothing
     * here recomputes one from the others.
     */
    public String getRemaining_quantity() {
        return remaining_quantity;
    }

    public void setRemaining_quantity(String remaining_quantity) {
        this.remaining_quantity = remaining_quantity;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }
}
