/*
 * Checks the text formats and scale factors in CurrentStats and PoolStatsActivity. It covers
 * hashrate units and steps per coin, how reward amounts are scaled per coin, and the difficulty
 * suffixes from K to P.
 */
package com.daltelio.twominers.models;

import static org.junit.Assert.assertEquals;

import com.daltelio.twominers.activities.PoolStatsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrentStatsTest {
    @Test
    public void hashrateTakesTheUnitOfItsCoinAndStep() {
        // 999 stays in H/s while 1000 becomes "1 KH/s", so each step is a factor of 1000.
        assertEquals("999 H/s", CurrentStats.ChangeHashrateDisplay(Miner.CoinType.ETH, 999f));
        assertEquals("1 KH/s", CurrentStats.ChangeHashrateDisplay(Miner.CoinType.ETH, 1000f));
        // The number of decimals varies between cases: 1.234567 M prints as "1.23" for RVN, but
        // 1.23456789 G prints as "1.235" for XMR.
        assertEquals("1.23 MH/s", CurrentStats.ChangeHashrateDisplay(Miner.CoinType.RVN, 1234567f));
        assertEquals("1.235 GH/s", new CurrentStats(Miner.CoinType.XMR).ChangeHashrateDisplay(1234567890d));
        assertEquals("1.5 TH/s", new CurrentStats(Miner.CoinType.ETC).ChangeHashrateDisplay(1.5e12));
        // BEAM and ZCASH use S/s in place of H/s, with the same steps.
        assertEquals("42.5 S/s", CurrentStats.ChangeHashrateDisplay(Miner.CoinType.BEAM, 42.5f));
        assertEquals("1.5 MS/s", CurrentStats.ChangeHashrateDisplay(Miner.CoinType.ZCASH, 1.5e6f));
    }

    @Test
    public void rewardsAreScaledByTheCoinFactor() {
        CurrentStats eth = new CurrentStats(Miner.CoinType.ETH);
        // ETH amounts are scaled by 1e-9 (2.5e9 → 2.5), and RVN amounts by 1e-8 (2.5e8 → 2.5).
        eth.setUnpaid(2.5e9);
        assertEquals(2.5, eth.getUnpaid(), 1e-12);
        CurrentStats rvn = new CurrentStats(Miner.CoinType.RVN);
        rvn.setReward24h(2.5e8);
        assertEquals(2.5, rvn.getReward24h(), 1e-12);
        // A delta of 0 demands exactly these double values.
        assertEquals(1 / 9.99999995904E11, new CurrentStats(Miner.CoinType.XMR).getCoinsFactor(), 0);
        assertEquals(1e-9, new CurrentStats(Miner.CoinType.MIMBLEWIMBLECOIN).getCoinsFactor(), 0);
        assertEquals(1e-8, new CurrentStats(Miner.CoinType.ZENCASH).getCoinsFactor(), 0);
    }

    @Test
    public void difficultyStepsFromKiloToPeta() {
        // Difficulty also steps by 1000, so for example 1500 becomes "1.5 K".
        assertEquals("999", PoolStatsActivity.ChangeDifficulty(999));
        assertEquals("1.5 K", PoolStatsActivity.ChangeDifficulty(1500));
        assertEquals("2.5 M", PoolStatsActivity.ChangeDifficulty(2.5e6f));
        assertEquals("3 G", PoolStatsActivity.ChangeDifficulty(3e9f));
        assertEquals("4 T", PoolStatsActivity.ChangeDifficulty(4e12f));
        assertEquals("5 P", PoolStatsActivity.ChangeDifficulty(5e15f));
    }
}
