package io.wondrous.sns.api.tmg.economy.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import serialization.JsonField;

import io.wondrous.sns.api.tmg.payments.model.TmgProductCost;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LiveGift {

    @JsonField("active")
    public boolean active;

    @JsonField("availability")
    public GiftAvailability availability;

    /**
     * Starts as an immutable empty list, so a fresh object never holds null here. Replace the list
     * rather than add to it.
     */
    @JsonField("charges")
    public List<TmgCharges> charges = Collections.emptyList();

    @JsonField("categories")
    @Nullable
    public List<String> categoryTags;

    @JsonField("details")
    @Nullable
    public GiftDetails details;

    @JsonField("exchange")
    public TmgProductCost exchange;

    @JsonField("freeOffer")
    public boolean freeOffer;

    @JsonField("name")
    public String name;

    @JsonField("productId")
    public String productId;

    @JsonField("purchasable")
    public boolean purchasable;

    @JsonField("purchase")
    public TmgProductCost purchase;

    /**
     * Marked NonNull and starts as an immutable empty set. Replace it rather than add to it.
     */
    @JsonField("requiresAny")
    @NonNull
    public Set<String> requiresAny = Collections.emptySet();

}
