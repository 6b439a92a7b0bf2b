/*
 * Holds one miner's current pool statistics for a fixed coin type and converts them for display.
 * Setters store raw values. The reward and unpaid getters divide those values by a per-coin factor
 * from getCoinsFactor. The hashrate display getters scale a raw rate by powers of 1000 and append
 * a label from getUnits, which switches to S/s labels for some coin types. Static helpers format
 * or label a bare hashrate without using stored state.
 */
package com.daltelio.twominers.models;

import java.text.DecimalFormat;
import java.util.Calendar;

public class CurrentStats {
    double averageHashrate;
    double currentHashrate;
    double reportedHashrate;
    /**
     * Seconds since the epoch when the miner was last seen, where 0 means unset; getLastSeen turns
     * it into elapsed minutes.
     */
    long lastSeen;
    int activeWorkers;
    int invalidShares;
    int staleShares;
    int validShares;
    long rating;
    /**
     * Along with reward1h to reward30d, this is held in raw units: the setters store values
     * unchanged, and getUnpaid and the reward getters divide by getCoinsFactor on each read.
     */
    double unpaid;
    double reward1h;
    double reward24h;
    double reward7d;
    double reward30d;
    /**
     * Per-hash-per-minute rates; the income getters multiply them by averageHashrate and 60.
     */
    double coinsPerHsPerMin;
    double usdPerHsPerMin;
    double btcPerHsPerMin;
    double priceEthUsd;
    double priceBtcUsd;
    double sharecoef;
    double priceEthBtc;
    /**
     * The only constructor overwrites this, and there is no setter, so the type stays fixed for
     * the instance's life.
     */
    private Miner.CoinType coinType = Miner.CoinType.ETH;

    public CurrentStats(Miner.CoinType type){
        this.coinType = type;
    }

    public double getShareCoef() { return sharecoef; }
    public void setShareCoef(double shareCoef) {
        this.sharecoef = shareCoef;
    }

    public double getPriceEthbtc() { return priceEthBtc; }
    public void setPriceEthbtc(double priceethbtc) {
        this.priceEthBtc = priceethbtc;
    }

    public double getPriceEthUsd() {
        return priceEthUsd;
    }

    public void setPriceEthUsd(double priceEthUsd) {
        this.priceEthUsd = priceEthUsd;
    }

    public double getPriceBtcUsd() {
        return priceBtcUsd;
    }

    public void setPriceBtcUsd(double priceBtcUsd) {
        this.priceBtcUsd = priceBtcUsd;
    }

    /**
     * Returns whole minutes since lastSeen by comparing it with the current time in seconds, and
     * integer division truncates: with now at 1000 s and lastSeen at 880, it gives 120/60 = 2. An
     * unset value of 0 returns 0 rather than minutes since the epoch.
     */
    public long getLastSeen() {
        if(lastSeen == 0) {
            return 0;
        } else {
            Calendar cal = Calendar.getInstance();
            long timeNow = cal.getTimeInMillis() / 1000;
            return (timeNow - lastSeen)/60;
        }
    }

    public void setLastSeen(long lastseen) {
        this.lastSeen = lastseen;
    }

    public String getReportedHashrateDisplay() {
        return ChangeHashrateDisplay(reportedHashrate);
    }

    public long getRating() {
        return rating;
    }

    public void setRating(long rating) {
        this.rating = rating;
    }

    public double getReward1h() {
        return reward1h * getCoinsFactor() ;
    }

    public void setReward1h(double reward) {
        this.reward1h = reward;
    }

    public double getReward24h() {
        return reward24h * getCoinsFactor();
    }

    public void setReward24h(double reward) {
        this.reward24h = reward;
    }

    public double getReward7d() {
        return reward7d * getCoinsFactor();
    }

    public void setReward7d(double reward) {
        this.reward7d = reward;
    }

    public double getReward30d() {
        return reward30d * getCoinsFactor();
    }

    public void setReward30d(double reward) {
        this.reward30d = reward;
    }

    public double getReportedHashrate() {
        return reportedHashrate;
    }

    public void setReportedHashrate(double reportedHashrate) {
        this.reportedHashrate = reportedHashrate;
    }

    public String getCurrentHashrateDisplay() {
        return ChangeHashrateDisplay(this.currentHashrate);
    }

    public double getCurrentHashrate() {
        return currentHashrate;
    }

    public void setCurrentHashrate(double currentHashrate) {
        this.currentHashrate = currentHashrate;
    }

    public String getAverageHashrateDisplay() {
        return ChangeHashrateDisplay(this.averageHashrate);
    }

    public double getAverageHashrate() {
        return averageHashrate;
    }

    public void setAverageHashrate(double averageHashrate) {
        this.averageHashrate = averageHashrate;
    }

    public int getValidShares() {
        return validShares;
    }

    public void setValidShares(int validShares) {
        this.validShares = validShares;
    }

    public int getInvalidShares() {
        return invalidShares;
    }

    public void setInvalidShares(int invalidShares) {
        this.invalidShares = invalidShares;
    }

    public int getStaleShares() {
        return staleShares;
    }

    public void setStaleShares(int staleShares) {
        this.staleShares = staleShares;
    }

    public int getActiveWorkers() {
        return activeWorkers;
    }

    public void setActiveWorkers(int activeWorkers) {
        this.activeWorkers = activeWorkers;
    }

    public double getUnpaid() {
        return unpaid * getCoinsFactor();
    }

    public void setUnpaid(double unpaid) {
        this.unpaid = unpaid;
    }

    public Miner.CoinType getType(){
        return coinType;
    }

    /**
     * Returns the reciprocal of a per-coin divisor used to convert raw amounts; for RVN the
     * divisor is 1e8, so a raw unpaid of 250000000 reads as 2.5. Any type not matched below keeps
     * the starting divisor of 1e9.
     */
    public double getCoinsFactor() {
        double coins = 1e9;
        if (getType() == Miner.CoinType.ETH) {
            coins = 1e9;
        }
        else if (getType() == Miner.CoinType.RVN) {
            coins = 1e8;
        }
        else if (getType() == Miner.CoinType.ETC) {
            coins = 1e9;
        }
        else if (getType() == Miner.CoinType.XMR) {
            coins = 1e12f;
        }
        else if (getType() == Miner.CoinType.FIRO || getType() == Miner.CoinType.BTG) {
            coins = 1e8;
        }
        else if (getType() == Miner.CoinType.CTXC) {
            coins = 1e9;
        }
        else if (getType() == Miner.CoinType.BEAM) {
            coins = 1e8;
        }
        else if (getType() == Miner.CoinType.CALLISTO) {
            coins = 1e9;
        }
        else if (getType() == Miner.CoinType.AETERNITY || getType() == Miner.CoinType.FLUX || getType() == Miner.CoinType.ZCASH || getType() == Miner.CoinType.METAVERSE || getType() == Miner.CoinType.ZENCASH) {
            coins = 1e8;
        }
        else if (getType() == Miner.CoinType.EXPANSE) {
            coins = 1e9;
        }
        else if (getType() == Miner.CoinType.NERVOS) {
            coins = 1e8;
        }
        else if (getType() == Miner.CoinType.GRIN || getType() == Miner.CoinType.MIMBLEWIMBLECOIN) {
            coins = 1e9;
        }
        return (1/coins);
    }

    public double getCoinsPerHr() {
        // The per-minute rate times averageHashrate times 60 minutes, then scaled by the coin
        // factor like the other coin amounts.
        return coinsPerHsPerMin * averageHashrate * 60 * getCoinsFactor();
    }

    public double getCoinsPerHsPerMin() { return coinsPerHsPerMin; }

    public void setCoinsPerHsPerMin(double coinsPerHsPerMin) {
        this.coinsPerHsPerMin = coinsPerHsPerMin;
    }

    public double getUsdPerMin() {
        // Unlike getCoinsPerHr, this product gets no coin factor.
        return usdPerHsPerMin * averageHashrate * 60;
    }

    public void setUsdPerHsPerMin(double usdPerHsPerMin) {
        this.usdPerHsPerMin= usdPerHsPerMin;
    }

    public double getBtcPerMin() {
        return btcPerHsPerMin * averageHashrate * 60;
    }

    public void setBtcPerHsPerMin(double btcPerHsPerMin) {
        this.btcPerHsPerMin = btcPerHsPerMin;
    }

    /**
     * Returns only the number part of a hashrate. It divides by 1000 once per step while the
     * quotient stays at least 1, up to four steps, and formats the result with at most two
     * decimals, so 2500000 gives "2.5". ChangeHashrateUnit picks the matching label using the same
     * thresholds.
     */
    public static String ChangeHashrate(double hashrate) {
        DecimalFormat df = new DecimalFormat("#.##");
        String formattedHr = df.format(hashrate);
        double tempHashrate = hashrate;
        tempHashrate /= 1000;
        if (tempHashrate >= 1) {
            formattedHr = df.format(tempHashrate);
            double tempHashrate2 = tempHashrate;
            tempHashrate2 /= 1000;
            if (tempHashrate2 >= 1) {
                formattedHr = df.format(tempHashrate2);
                double tempHashrate3 = tempHashrate2;
                tempHashrate3 /= 1000;
                if (tempHashrate3 >= 1) {
                    formattedHr = df.format(tempHashrate3);
                    double tempHashrate4 = tempHashrate3;
                    tempHashrate4 /= 1000;
                    if (tempHashrate4 >= 1) {
                        formattedHr = df.format(tempHashrate4);
                    }
                }
            }
        }
        return formattedHr;
    }

    public String[] getUnits() {
        // Index i is the label for a value divided by 1000 i times, matching the steps in
        // ChangeHashrateDisplay.
        String[] units = {" H/s", " KH/s", " MH/s", " GH/s", " TH/s"};
        // These coin types get S/s labels on the same thousand-based scale.
        if(coinType == Miner.CoinType.BEAM || coinType ==  Miner.CoinType.BTG || coinType == Miner.CoinType.FLUX || coinType == Miner.CoinType.ZCASH || coinType == Miner.CoinType.ZENCASH ){
            units = new String[]{" S/s", " KS/s", " MS/s", " GS/s", " TS/s" };
        }
        return units;
    }

    public static String ChangeHashrateDisplay(Miner.CoinType type, float currentPowerF){
       // Builds a temporary instance only so that getUnits can pick labels for the given type; the
       // float is widened to double.
       return new CurrentStats(type).ChangeHashrateDisplay(currentPowerF);
    }

    /**
     * Scales the value down by 1000 while the result stays at least 1, up to four times, and
     * appends the label for that step. Values below 1000 stay in the base unit. GH/s and TH/s
     * switch to three decimals: 1234567890 becomes 1234.56789 after two steps and then 1.23456789,
     * giving "1.235 GH/s".
     */
    public String ChangeHashrateDisplay(double currentPower) {
        String[] units = getUnits();
        DecimalFormat df = new DecimalFormat("#.##");
        String formattedHr = df.format(currentPower);
        String currentPowerString = formattedHr + units[0];
        double tempHr = currentPower / 1000;
        if (tempHr >= 1) {
            formattedHr = df.format(tempHr);
            currentPowerString = formattedHr + units[1];
            double tempHr2 = tempHr / 1000;
            if (tempHr2 >= 1) {
                formattedHr = df.format(tempHr2);
                currentPowerString = formattedHr + units[2];
                double tempHr3 = tempHr2 / 1000;
                if (tempHr3 >= 1) {
                    DecimalFormat df2 = new DecimalFormat("#.###");
                    formattedHr = df2.format(tempHr3);
                    currentPowerString = formattedHr + units[3];
                    double tempHr4 = tempHr3 / 1000;
                    if (tempHr4 >= 1) {
                        formattedHr = df2.format(tempHr4);
                        currentPowerString = formattedHr + units[4];
                    }
                }
            }
        }
        return currentPowerString;
    }

    /**
     * Uses H/s labels whatever the coin type; 2500000 divides to 2500 and then 2.5, giving MH/s.
     */
    public static String ChangeHashrateUnit(double hashrate) {
        String units = "H/s";
        double tempHashrate = hashrate;
        tempHashrate /= 1000;
        if (tempHashrate >= 1) {
            units = "KH/s";
            double tempHashrate2 = tempHashrate;
            tempHashrate2 /= 1000;
            if (tempHashrate2 >= 1) {
                units = "MH/s";
                double tempHashrate3 = tempHashrate2;
                tempHashrate3 /= 1000;
                if (tempHashrate3 >= 1) {
                    units = "GH/s";
                    if (tempHashrate3 / 1000 >= 1) {
                        units = "TH/s";
                    }
                }
            }
        }
        return units;
    }
}
