/*
 * Holds one provider entry as five String fields given to the constructor, with a getter and
 * setter for each; no value is checked or converted.
 */
package com.cylanor.ipacposapp.beanclass;

public class EasyTopupProviderBean {
    private String
    Country,
    Image,
    OperatorId,
    Provider,
    ProviderType;

    /**
     * Capitalized fields let plain assignment work without this.; the argument order is country,
     * image, operatorId, provider, providerType. Since all are Strings, a swapped pair compiles
     * without complaint.
     */
    public EasyTopupProviderBean(String country, String image, String operatorId, String provider, String providerType) {
        Country = country;
        Image = image;
        OperatorId = operatorId;
        Provider = provider;
        ProviderType = providerType;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getOperatorId() {
        return OperatorId;
    }

    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }

    public String getProvider() {
        return Provider;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }

    public String getProviderType() {
        return ProviderType;
    }

    public void setProviderType(String providerType) {
        ProviderType = providerType;
    }
}
