/*
 * Carries the details of one product as nine String fields. The constructor sets all of them at
 * once, and each can be read and replaced through its own getter and setter. Amounts and ids stay
 * as text, so nothing here parses or checks them.
 */
package com.cylanor.ipacposapp.beanclass;

public class EasyTopupProductDetailsBean {

    /**
     * Field names start with a capital letter, so the constructor and setters can assign them
     * without this., because each parameter differs from its field only in case.
     */
    private String
            Amount,
            ConvertAmount,
            Country,
            Description,
            Image,
            Product,
            ProductId,
            Provider,
            Type;

    /**
     * All nine parameters are Strings, so the compiler cannot catch a swapped pair. The order is
     * amount, convertAmount, country, description, image, product, productId, provider, type, and
     * passing convertAmount where amount belongs raises no error.
     */
    public EasyTopupProductDetailsBean(String amount, String convertAmount, String country, String description, String image, String product, String productId, String provider, String type) {
        Amount = amount;
        ConvertAmount = convertAmount;
        Country = country;
        Description = description;
        Image = image;
        Product = product;
        ProductId = productId;
        Provider = provider;
        Type = type;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getConvertAmount() {
        return ConvertAmount;
    }

    public void setConvertAmount(String convertAmount) {
        ConvertAmount = convertAmount;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProvider() {
        return Provider;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
