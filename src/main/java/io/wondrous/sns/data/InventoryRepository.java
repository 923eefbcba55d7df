package io.wondrous.sns.data;

import java.util.Set;

import io.reactivex.Observable;
import io.wondrous.sns.data.model.UserInventory;
import io.wondrous.sns.data.model.inventory.VipStatus;
import io.wondrous.sns.data.rx.Resource;

/**
 * The items a user owns and the current user's VIP status.
 */
public interface InventoryRepository {

    /**
     * @param itemTypes the item types to return, or null for all of them
     */
    Observable<UserInventory> getUserInventory(String userId, Set<String> itemTypes);

    Observable<VipStatus> getVipStatus();

    void clearInventoryCache();

    Observable<Resource<UserInventory>> observeInventory();

    Observable<UserInventory> refreshInventory();

    /**
     * The current user's inventory, emitted again after each change.
     */
    Observable<UserInventory> userInventory();
}
