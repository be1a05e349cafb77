package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the lookups of other players' profiles (types 8 and 9); same fields as
 * PlayerProfilesEntity.
 */
public class PlayerProfilesOtherEntity extends PlayerProfilesEntity {

    public PlayerProfilesOtherEntity(int resultCode, String resultMessage) {
        super(resultCode, resultMessage);
    }
}
