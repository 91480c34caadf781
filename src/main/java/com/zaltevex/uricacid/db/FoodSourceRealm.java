/*
 * Realm model for a food product. It holds store and info links, an image, a serving size with its
 * unit, a brand, a description and an int lastUsed. createFromBerkeleyFoodSource merges a server
 * record into the row returned by RealmService.checkExistingOrCreate, and builds the nested unit
 * and brand rows in the same Realm. Most setters are private, so outside this class the row
 * changes only through that factory, setUnit, setDescription, setId and the package-level
 * setLastUsed. The string constants name fields for queries, and the accessors route through
 * realmGet$/realmSet$ for Realm's proxy.
 */
package com.zaltevex.uricacid.db;

import android.text.TextUtils;
import com.zaltevex.uricacid.model.BerkeleyFoodSource;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.FoodSourceRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.Realm;

public class FoodSourceRealm extends RealmObject implements FoodSourceRealmRealmProxyInterface {
    /**
     * These are field names as Realm queries expect them. They must match the field declarations
     * below, or queries built from them will name fields that do not exist.
     */
    static final String FIELD_LAST_USED = "lastUsed";
    static final String FIELD_FOOD_BRAND = "foodBrand";

    static final String FIELD_PRODUCT_NAME = "productName";
    /**
     * Builds the link path "foodBrand.name", which reaches through the foodBrand link to
     * FoodBrandRealm's name field.
     */
    static final String FIELD_FOOD_BRAND_NAME = FIELD_FOOD_BRAND + ".name";

    @PrimaryKey
    private long id;
    /**
     * Holds the server's id, which is also the key that the factory passes to
     * checkExistingOrCreate.
     */
    private long remoteId;
    private String infoUrl;
    private String storeUrl;
    private String storeName;
    private String productImageUrl;
    private String productName;
    /**
     * Keeps its earlier value when the server sends no positive size; on a new object that value
     * is 0.
     */
    private double servingSize;
    private MeasurementUnitRealm unit;
    private FoodBrandRealm foodBrand;
    /**
     * createFromBerkeleyFoodSource never sets this field; only the package-level setLastUsed
     * changes it.
     */
    private int lastUsed;
    private String description;

    public FoodSourceRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Merges rather than replaces. remoteId is always written, but each text field is written only
     * when non-empty, because TextUtils.isEmpty is true for both null and "". If the row has
     * storeName "Shop" and the server sends storeName "", the row keeps "Shop". id and lastUsed
     * are never touched here.
     */
    static FoodSourceRealm createFromBerkeleyFoodSource(Realm txRealm, BerkeleyFoodSource berkeleyFoodSource) {
        FoodSourceRealm existing = RealmService.checkExistingOrCreate(FoodSourceRealm.class, txRealm, berkeleyFoodSource.id);
        existing.setRemoteId(berkeleyFoodSource.id);
        if (!TextUtils.isEmpty(berkeleyFoodSource.infoUrl)) {
            existing.setInfoUrl(berkeleyFoodSource.infoUrl);
        }
        if (!TextUtils.isEmpty(berkeleyFoodSource.storeUrl)) {
            existing.setStoreUrl(berkeleyFoodSource.storeUrl);
        }
        if (!TextUtils.isEmpty(berkeleyFoodSource.storeName)) {
            existing.setStoreName(berkeleyFoodSource.storeName);
        }
        if (!TextUtils.isEmpty(berkeleyFoodSource.productImageUrl)) {
            existing.setProductImageUrl(berkeleyFoodSource.productImageUrl);
        }
        if (!TextUtils.isEmpty(berkeleyFoodSource.productName)) {
            existing.setProductName(berkeleyFoodSource.productName);
        }

        // The check is strict, so 0, negative values and NaN all leave the stored size as it was.
        // A size of 2.5 replaces it; a size of 0 does not.
        if (berkeleyFoodSource.servingSize > 0) {
            existing.setServingSize(berkeleyFoodSource.servingSize);
        }

        // The nested unit and brand are built in the same txRealm. A null on the server leaves the
        // existing link untouched.
        if (berkeleyFoodSource.units != null) {
            existing.setUnit(MeasurementUnitRealm.createFromBerkeleyMeasurementUnit(txRealm, berkeleyFoodSource.units));
        }
        if (berkeleyFoodSource.brand != null) {
            existing.setFoodBrand(FoodBrandRealm.createFromBerkeleyFoodBrand(txRealm, berkeleyFoodSource.brand));
        }
        // The description follows the same non-empty rule as the other strings.
        if (!TextUtils.isEmpty(berkeleyFoodSource.description)) {
            existing.setDescription(berkeleyFoodSource.description);
        }

        return existing;
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public long getRemoteId() {
        return realmGet$remoteId();
    }

    /**
     * Private, like most setters here, so only createFromBerkeleyFoodSource can change the
     * server-derived fields.
     */
    private void setRemoteId(long remoteId) {
        realmSet$remoteId(remoteId);
    }

    public String getInfoUrl() {
        return realmGet$infoUrl();
    }

    private void setInfoUrl(String infoUrl) {
        realmSet$infoUrl(infoUrl);
    }

    public String getStoreUrl() {
        return realmGet$storeUrl();
    }

    private void setStoreUrl(String storeUrl) {
        realmSet$storeUrl(storeUrl);
    }

    public String getStoreName() {
        return realmGet$storeName();
    }

    private void setStoreName(String storeName) {
        realmSet$storeName(storeName);
    }

    public String getProductImageUrl() {
        return realmGet$productImageUrl();
    }

    private void setProductImageUrl(String productImageUrl) {
        realmSet$productImageUrl(productImageUrl);
    }

    public String getProductName() {
        return realmGet$productName();
    }

    private void setProductName(String productName) {
        realmSet$productName(productName);
    }

    public double getServingSize() {
        return realmGet$servingSize();
    }

    private void setServingSize(double servingSize) {
        realmSet$servingSize(servingSize);
    }

    public MeasurementUnitRealm getUnit() {
        return realmGet$unit();
    }

    /**
     * Public, unlike the brand link setter, so code outside this class can attach a different unit
     * directly.
     */
    public void setUnit(MeasurementUnitRealm unit) {
        realmSet$unit(unit);
    }

    public FoodBrandRealm getFoodBrand() {
        return realmGet$foodBrand();
    }

    private void setFoodBrand(FoodBrandRealm foodBrand) {
        realmSet$foodBrand(foodBrand);
    }

    public int getLastUsed() {
        return realmGet$lastUsed();
    }

    /**
     * Package-private, so code in the db package can update lastUsed while other packages can only
     * read it.
     */
    void setLastUsed(int lastUsed) {
        realmSet$lastUsed(lastUsed);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * unit and foodBrand print through their own toString, so FoodBrandRealm's fields appear
     * nested inside this output.
     */
    @Override
    public String toString() {
        return "FoodSourceRealm{" +
                "id=" + realmGet$id() +
                ", remoteId=" + realmGet$remoteId() +
                ", infoUrl='" + realmGet$infoUrl() + '\'' +
                ", storeUrl='" + realmGet$storeUrl() + '\'' +
                ", storeName='" + realmGet$storeName() + '\'' +
                ", productImageUrl='" + realmGet$productImageUrl() + '\'' +
                ", productName='" + realmGet$productName() + '\'' +
                ", servingSize=" + realmGet$servingSize() +
                ", unit=" + realmGet$unit() +
                ", foodBrand=" + realmGet$foodBrand() +
                ", lastUsed=" + realmGet$lastUsed() +
                ", description='" + realmGet$description() + '\'' +
                '}';
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public long realmGet$remoteId() {
        return remoteId;
    }

    @Override
    public void realmSet$remoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public String realmGet$infoUrl() {
        return infoUrl;
    }

    @Override
    public void realmSet$infoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    @Override
    public String realmGet$storeUrl() {
        return storeUrl;
    }

    @Override
    public void realmSet$storeUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    @Override
    public String realmGet$storeName() {
        return storeName;
    }

    @Override
    public void realmSet$storeName(String storeName) {
        this.storeName = storeName;
    }

    @Override
    public String realmGet$productImageUrl() {
        return productImageUrl;
    }

    @Override
    public void realmSet$productImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    @Override
    public String realmGet$productName() {
        return productName;
    }

    @Override
    public void realmSet$productName(String productName) {
        this.productName = productName;
    }

    @Override
    public double realmGet$servingSize() {
        return servingSize;
    }

    @Override
    public void realmSet$servingSize(double servingSize) {
        this.servingSize = servingSize;
    }

    @Override
    public MeasurementUnitRealm realmGet$unit() {
        return unit;
    }

    /**
     * The parameter is named unitRealm, but it sets the same unit field.
     */
    @Override
    public void realmSet$unit(MeasurementUnitRealm unitRealm) {
        this.unit = unitRealm;
    }

    @Override
    public FoodBrandRealm realmGet$foodBrand() {
        return foodBrand;
    }

    @Override
    public void realmSet$foodBrand(FoodBrandRealm foodBrand) {
        this.foodBrand = foodBrand;
    }

    @Override
    public int realmGet$lastUsed() {
        return lastUsed;
    }

    @Override
    public void realmSet$lastUsed(int lastUsed) {
        this.lastUsed = lastUsed;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }
}
