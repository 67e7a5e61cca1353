/*
 * A serializable carrier for a player id and player details, handed to a screen opened from a
 * card.
 */
package com.belravel.common.android.util;

import java.io.Serializable;

/**
 * Data handed to a screen opened from a card (see YCBaseViewController).
 */
public class DataContainer implements Serializable {

    /**
     * A fixed id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String playerId;
    public PlayerInfo playerInfo;

    /**
     * Plain serializable fields, all Strings, with nothing checked or derived.
     */
    public static class PlayerInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String playerID;
        public String playerFirstName;
        public String playerLastName;
        public String teamId;
        public String position;
        public String playerImage;
        public String spot;
        public String number;
        public String country;
    }
}
