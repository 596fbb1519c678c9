/*
 * Holds one level's statistics as a plain mutable bean. It keeps a level number plus locked state,
 * best time and best score, with a getter and setter for each field and no validation.
 */
package com.dalreza.jigsaw.pojo;

public class StatisticsPojo {

    private int level;
    private String locked;
    /**
     * Best time and score are kept as text, so numeric comparisons need parsing first.
     */
    private String bestTime;
    private String bestScore;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getBestTime() {
        return bestTime;
    }

    public void setBestTime(String bestTime) {
        this.bestTime = bestTime;
    }

    public String getBestScore() {
        return bestScore;
    }

    public void setBestScore(String bestScore) {
        this.bestScore = bestScore;
    }
}
