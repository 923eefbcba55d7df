package io.wondrous.sns.data;

import io.reactivex.Observable;
import io.wondrous.sns.data.model.claimcode.ClaimCodeInfo;

/**
 * Claim codes that grant a reward.
 */
public interface ClaimCodeRepository {

    Observable<ClaimCodeInfo> getClaimCodeInfo(String codeName);
}
