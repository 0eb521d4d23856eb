/*
 * Holds 188 public int counters and an array of twelve strategy objects. Every strategy is
 * constructed with this same instance, so all of them are handed one shared set of counters.
 * Nothing in this class writes a counter after creation, so each counter starts at the Java
 * default of zero.
 */
package ads.core;

public final class StateCounters {
    /**
     * Uppercase letters A through F each have four fields: a bare name plus the suffixes 0, 1 and
     * 2. For example, cntUpperA, cntUpperA0, cntUpperA1 and cntUpperA2 make four, so these six
     * letters give 24 fields.
     */
    public int cntUpperA;

    public int cntUpperA0;

    public int cntUpperA1;

    public int cntUpperA2;

    public int cntUpperB;

    public int cntUpperB0;

    public int cntUpperB1;

    public int cntUpperB2;

    public int cntUpperC;

    public int cntUpperC0;

    public int cntUpperC1;

    public int cntUpperC2;

    public int cntUpperD;

    public int cntUpperD0;

    public int cntUpperD1;

    public int cntUpperD2;

    public int cntUpperE;

    public int cntUpperE0;

    public int cntUpperE1;

    public int cntUpperE2;

    public int cntUpperF;

    public int cntUpperF0;

    public int cntUpperF1;

    public int cntUpperF2;

    /**
     * From G through Z each uppercase letter has only three fields, with no suffix 2. Twenty
     * letters times three gives 60, bringing the uppercase total to 84; there is no cntUpperG2
     * through cntUpperZ2.
     */
    public int cntUpperG;

    public int cntUpperG0;

    public int cntUpperG1;

    public int cntUpperH;

    public int cntUpperH0;

    public int cntUpperH1;

    public int cntUpperI;

    public int cntUpperI0;

    public int cntUpperI1;

    public int cntUpperJ;

    public int cntUpperJ0;

    public int cntUpperJ1;

    public int cntUpperK;

    public int cntUpperK0;

    public int cntUpperK1;

    public int cntUpperL;

    public int cntUpperL0;

    public int cntUpperL1;

    public int cntUpperM;

    public int cntUpperM0;

    public int cntUpperM1;

    public int cntUpperN;

    public int cntUpperN0;

    public int cntUpperN1;

    public int cntUpperO;

    public int cntUpperO0;

    public int cntUpperO1;

    public int cntUpperP;

    public int cntUpperP0;

    public int cntUpperP1;

    public int cntUpperQ;

    public int cntUpperQ0;

    public int cntUpperQ1;

    public int cntUpperR;

    public int cntUpperR0;

    public int cntUpperR1;

    public int cntUpperS;

    public int cntUpperS0;

    public int cntUpperS1;

    public int cntUpperT;

    public int cntUpperT0;

    public int cntUpperT1;

    public int cntUpperU;

    public int cntUpperU0;

    public int cntUpperU1;

    public int cntUpperV;

    public int cntUpperV0;

    public int cntUpperV1;

    public int cntUpperW;

    public int cntUpperW0;

    public int cntUpperW1;

    public int cntUpperX;

    public int cntUpperX0;

    public int cntUpperX1;

    public int cntUpperY;

    public int cntUpperY0;

    public int cntUpperY1;

    public int cntUpperZ;

    public int cntUpperZ0;

    public int cntUpperZ1;

    /**
     * Every lowercase letter from a through z has four fields, with no suffix and with the
     * suffixes 0, 1 and 2. Twenty-six times four gives 104, which with the 84 uppercase fields
     * makes 188 counters.
     */
    public int cntLowerA;

    public int cntLowerA0;

    public int cntLowerA1;

    public int cntLowerA2;

    public int cntLowerB;

    public int cntLowerB0;

    public int cntLowerB1;

    public int cntLowerB2;

    public int cntLowerC;

    public int cntLowerC0;

    public int cntLowerC1;

    public int cntLowerC2;

    public int cntLowerD;

    public int cntLowerD0;

    public int cntLowerD1;

    public int cntLowerD2;

    public int cntLowerE;

    public int cntLowerE0;

    public int cntLowerE1;

    public int cntLowerE2;

    public int cntLowerF;

    public int cntLowerF0;

    public int cntLowerF1;

    public int cntLowerF2;

    public int cntLowerG;

    public int cntLowerG0;

    public int cntLowerG1;

    public int cntLowerG2;

    public int cntLowerH;

    public int cntLowerH0;

    public int cntLowerH1;

    public int cntLowerH2;

    public int cntLowerI;

    public int cntLowerI0;

    public int cntLowerI1;

    public int cntLowerI2;

    public int cntLowerJ;

    public int cntLowerJ0;

    public int cntLowerJ1;

    public int cntLowerJ2;

    public int cntLowerK;

    public int cntLowerK0;

    public int cntLowerK1;

    public int cntLowerK2;

    public int cntLowerL;

    public int cntLowerL0;

    public int cntLowerL1;

    public int cntLowerL2;

    public int cntLowerM;

    public int cntLowerM0;

    public int cntLowerM1;

    public int cntLowerM2;

    public int cntLowerN;

    public int cntLowerN0;

    public int cntLowerN1;

    public int cntLowerN2;

    public int cntLowerO;

    public int cntLowerO0;

    public int cntLowerO1;

    public int cntLowerO2;

    public int cntLowerP;

    public int cntLowerP0;

    public int cntLowerP1;

    public int cntLowerP2;

    public int cntLowerQ;

    public int cntLowerQ0;

    public int cntLowerQ1;

    public int cntLowerQ2;

    public int cntLowerR;

    public int cntLowerR0;

    public int cntLowerR1;

    public int cntLowerR2;

    public int cntLowerS;

    public int cntLowerS0;

    public int cntLowerS1;

    public int cntLowerS2;

    public int cntLowerT;

    public int cntLowerT0;

    public int cntLowerT1;

    public int cntLowerT2;

    public int cntLowerU;

    public int cntLowerU0;

    public int cntLowerU1;

    public int cntLowerU2;

    public int cntLowerV;

    public int cntLowerV0;

    public int cntLowerV1;

    public int cntLowerV2;

    public int cntLowerW;

    public int cntLowerW0;

    public int cntLowerW1;

    public int cntLowerW2;

    public int cntLowerX;

    public int cntLowerX0;

    public int cntLowerX1;

    public int cntLowerX2;

    public int cntLowerY;

    public int cntLowerY0;

    public int cntLowerY1;

    public int cntLowerY2;

    public int cntLowerZ;

    public int cntLowerZ0;

    public int cntLowerZ1;

    public int cntLowerZ2;

    /**
     * Twelve strategies are built by this field initializer each time a StateCounters is created;
     * each receives this instance, null and an int. StrategyA appears seven times with the ints 0
     * through 6, and StrategyB five times with 0 through 4. The array is not sorted by that int:
     * positions 0 to 11 hold A0, A1, B1, B2, A3, B3, A4, A6, A5, B4, B0, A2. Moving an entry
     * changes which strategy sits at each index. The int fields have no initializers, so they are
     * zero when the strategies are constructed.
     */
    public Strategy[] strategies = new Strategy[]{new StrategyA(this, null, 0), new StrategyA(this, null, 1), new StrategyB(this, null, 1), new StrategyB(this, null, 2), new StrategyA(this, null, 3), new StrategyB(this, null, 3), new StrategyA(this, null, 4), new StrategyA(this, null, 6), new StrategyA(this, null, 5), new StrategyB(this, null, 4), new StrategyB(this, null, 0), new StrategyA(this, null, 2) };
}
