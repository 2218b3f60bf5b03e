/*
 * Serializable container for the three lists of one chart result: planet positions, house
 * positions and fortune indexes, all held in public fields.
 */
package com.telvivo.soulmaster.biz.astrolabe.bean;

import com.dralavo.appbase.wup.ZX.FortuneIndex;
import com.dralavo.appbase.wup.ZX.HousePos;
import com.dralavo.appbase.wup.ZX.PlanetPos;

import java.io.Serializable;
import java.util.ArrayList;

public class AstrolabeResult implements Serializable {
    public ArrayList<PlanetPos> planetPositions;
    public ArrayList<HousePos> housePositions;
    public ArrayList<FortuneIndex> fortuneIndexes;

    /**
     * Keeps the list references it is given rather than copying them, so later changes to those
     * lists show through this object; null lists are stored without any check.
     */
    public AstrolabeResult(ArrayList<PlanetPos> planetPositions,
                           ArrayList<HousePos> housePositions,
                           ArrayList<FortuneIndex> fortuneIndexes) {
        this.planetPositions = planetPositions;
        this.housePositions = housePositions;
        this.fortuneIndexes = fortuneIndexes;
    }

}
