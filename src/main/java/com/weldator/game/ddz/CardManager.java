/*
 * Builds a fixed 54-card deck once, at class load, and turns a pair of 64-bit masks into a sorted
 * hand. The static block fills allCards so that each of the 52 ordinary cards sits at index
 * rankPosition * 4 + suitPosition, and the two jokers sit at 52 and 53. HandCards reads bits of
 * low as indices 0-31 and bits of high as indices 32-53. It collects those shared Card objects and
 * sorts them strongest first with Card.compareTo. Card.toJson gives the suit and rank labels in
 * lower case.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardManager
{
    /**
     * The deck, indexed by card id. HandCards stores references to these same Card objects.
     */
    private static Card allCards[] = new Card[54];
    private static Suit suits[]    = new Suit[Suit.getCount ()];
    private static Rank ranks[]    = new Rank[Rank.getCount ()];

    /**
     * Rank weights run from 3 to 16, so TWO outranks ACE and JOKER outranks both.
     */
    public static enum Rank
    {
        THREE("THREE", 3),FOUR("FOUR", 4),FIVE("FIVE", 5),SIX("SIX", 6),
        SEVEN("SEVEN", 7),EIGHT("EIGHT", 8),NINE("NINE", 9),TEN("TEN", 10),
        JACKY("JACKY", 11),QUEENE("QUEENE", 12),KING("KING", 13),
        ACE("ACE", 14),TWO("TWO", 15),JOKER("JOKER", 16);
        
        final String label;
        final int    value;
        
        Rank(String name, int rankValue) {
            label = name;
            value = rankValue;
        }
        
        @Override
        public final String toString ()
        {
            return new StringBuilder ().append (label).append (":").append (value).toString ();
        }
        
        /**
         * Hard-coded to the number of Rank constants. The ranks array and the static loop rely on
         * it matching.
         */
        public static int getCount () {
            return 14;
        }
    }
    
    /**
     * Suit weights 0-5 break ties between equal ranks. The static block uses BLACK and RED only
     * for the two jokers.
     */
    public static enum Suit
    {
        DIAMOND("DIAMOND", 0),CLUB("CLUB", 1),HEART("HEART", 2),
        SPADE("SPADE", 3),BLACK("BLACK", 4),RED("RED", 5);
        
        final String label;
        final int    value;
        
        Suit(String name, int suitValue) {
            label = name;
            value = suitValue;
        }
        
        @Override
        public final String toString ()
        {
            return new StringBuilder().append (label).append (":").append (value).toString ();
        }
        
        /**
         * Hard-coded to the six Suit constants. The static loop uses getCount() - 2 so that only
         * DIAMOND through SPADE are paired with ordinary ranks.
         */
        public static int getCount () {
            return 6;
        }
    }
    
    /**
     * A card together with its own position in allCards, which is stored as index.
     */
    public static final class Card implements Comparable
    {
        private int index;
        private Suit suit;
        private Rank rank;
        
        Card (int cardIndex, Suit suitValue, Rank rankValue) {
            index = cardIndex;
            suit = suitValue;
            rank = rankValue;
        }
        
        // Higher rank first, then higher suit; 0 only for equal rank and suit
        @Override
        public final int compareTo (Object otherobj)
        {
            // Comparable is used raw, so an argument that is not a Card throws ClassCastException
            // here.
            Card other = (Card) otherobj;
            if (rank.value > other.rank.value)
                return -1;
            else if (rank.value < other.rank.value)
                return 1;
            else {
                if (suit.value > other.suit.value)
                    return -1;
                else if (suit.value < other.suit.value)
                    return 1;
            }
            
            return 0;
        }
        
        @Override
        public final String toString ()
        {
            // Example: the card at index 0 prints as CARD[[0=DIAMOND:THREE]].
            return new StringBuilder ().append ("CARD[")
                .append ("[").append (index).append ("=").append (suit.label).append (":")
                .append (rank.label).append ("]]").toString ();
        }
        
        /**
         * Produces, for example, {"suit":"diamond","rank":"three"}. On a JSONException the error
         * is logged and the partly filled object is still returned.
         */
        public final JSONObject toJson ()
        {
            JSONObject json = new JSONObject ();
            try
            {
                json.put ("suit", suit.label.toLowerCase ());
                json.put ("rank", rank.label.toLowerCase ());
            }
            catch (JSONException e)
            {
                Util.loge ("cocos2d-x:CardManager", new StringBuilder ().append ("convert to json object error! ").append (e.getMessage ()).toString ());
            }
            
            return json;
        }
    }
    
    /**
     * A hand described by two bit masks. The constructor fills cards and sorts them strongest
     * first.
     */
    public static final class HandCards
    {
        private long      high;
        private long      low;
        List<Card> cards;
        
        public HandCards(long highBits, long lowBits) {
            high = highBits;
            low = lowBits;
            Util.logi ("cocos2d-x:CardManager", new StringBuilder ("========high=").append (high).append (",,low=").append (low).toString ());
            cards = new ArrayList ();
            int idx;
            // Bit n of low selects allCards[n], and bits above 31 are ignored. Example: low = 5
            // (bits 0 and 2) adds THREE of DIAMOND and THREE of HEART.
            for (idx = 0; idx < 32; ++idx)
            {
                if ((1L << idx & low) > 0)
                {
                    cards.add (allCards[idx]);
                }
            }
            // Bit n of high selects allCards[32 + n] for n below 22. For example, high = 1L << 21
            // adds allCards[53], the RED JOKER.
            for (idx = 0; idx < 22; ++idx)
            {
                if ((1L << idx & high) > 0)
                {
                    cards.add (allCards[32 + idx]);
                }
            }
            // The result lists the RED JOKER before the BLACK JOKER, then TWO down to THREE.
            // Within a rank it runs SPADE, HEART, CLUB, DIAMOND.
            Collections.sort (cards);
        }
    }
    
    static {
        int suidx = 0;
        for (Suit currentSuit : Suit.values ()) {
            suits[suidx++] = currentSuit;
        }
        
        int rankidx = 0;
        for (Rank currentRank : Rank.values ()) {
            ranks[rankidx++] = currentRank;
        }
        
        int index = 0;
        // Ranks THREE through TWO are paired with suits DIAMOND through SPADE, so card i*4+j has
        // ranks[i] and suits[j]. Example: index 50 is TWO of HEART.
        for (int i = 0; i < (Rank.getCount ()) - 1; ++i) {
            for (int j = 0; j < (Suit.getCount ()) - 2; ++j) {
                // The subscript takes index before the increment, and the constructor arguments
                // are evaluated after it, so index - 1 equals the slot being filled.
                allCards[index++] = new Card (index - 1, suits[j], ranks[i]);
            }
        }
        // The loop leaves index at 52, so the jokers take ids 52 and 53.
        allCards[index++] = new Card (index - 1, Suit.BLACK, Rank.JOKER);
        allCards[index++] = new Card (index - 1, Suit.RED, Rank.JOKER);
    }
}
