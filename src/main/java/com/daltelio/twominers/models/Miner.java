/*
 * Holds one watched miner (id, coin, endpoint, active flag) and the coin-specific rules for
 * presenting its hashrate.
 */
package com.daltelio.twominers.models;

public class Miner {
    public enum CoinType {
        ETH, ETC, RVN, XMR, FIRO, BTG, CTXC, BEAM, CALLISTO, AETERNITY, FLUX, ZCASH, METAVERSE, ZENCASH,
        EXPANSE, NERVOS, GRIN, MIMBLEWIMBLECOIN
    }

    /**
     * Length of one share history interval, used to turn share counts into a per-second rate.
     */
    private static final double HISTORY_INTERVAL_SECONDS = 600;

    private String id;
    private CoinType type;
    private String endpoint;
    private boolean active;

    public Miner(String id, CoinType type, String endpoint, boolean active) {
        this.id = id;
        this.type = type;
        this.endpoint = endpoint;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public CoinType getType() {
        return type;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public boolean isActive() {
        return active;
    }

    public String getCoinName() {
        return type.name();
    }

    /**
     * Only these four coins have a reported hashrate; the others are shown with their one-hour
     * average instead.
     */
    public boolean haveReportedHashrate() {
        return type == CoinType.ETH || type == CoinType.ETC || type == CoinType.CALLISTO || type == CoinType.EXPANSE;
    }

    public String getReportedHashrateTitle() {
        return haveReportedHashrate() ? "Reported hashrate" : "Average hashrate (1h)";
    }

    /**
     * Shares per second over one interval, e.g. 1,200,000 shares / 600 gives 2000.
     */
    public double convertStatsHashrate(double shares) {
        return shares / HISTORY_INTERVAL_SECONDS;
    }

    /**
     * Returns its input unchanged for every coin.
     */
    public double convertChartHashrate(double hashrate) {
        return hashrate;
    }
}
