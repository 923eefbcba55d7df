/*
 * Gift product as decoded by Gson: availability, prices, charges, category tags, nested
 * presentation details and the tags of which any one is required. Collection fields start out
 * empty, so a missing key gives an empty collection rather than null.
 */
package io.wondrous.sns.api.tmg.economy.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.wondrous.sns.api.tmg.payments.model.TmgProductCost;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LiveGift {

    @SerializedName("active")
    public boolean active;

    @SerializedName("availability")
    public GiftAvailability availability;

    /**
     * The empty default stays when the key is missing.
     */
    @SerializedName("charges")
    public List<TmgCharges> charges = Collections.emptyList();

    @SerializedName("categories")
    @Nullable
    public List<String> categoryTags;

    @SerializedName("details")
    @Nullable
    public GiftDetails details;

    @SerializedName("exchange")
    public TmgProductCost exchange;

    @SerializedName("freeOffer")
    public boolean freeOffer;

    @SerializedName("name")
    public String name;

    @SerializedName("productId")
    public String productId;

    @SerializedName("purchasable")
    public boolean purchasable;

    @SerializedName("purchase")
    public TmgProductCost purchase;

    /**
     * An empty set means no tag is listed as required.
     */
    @SerializedName("requiresAny")
    @NonNull
    public Set<String> requiresAny = Collections.emptySet();

}
