/*
 * Fixed settings and defaults that Bot inherits, plus a writeStats method that does nothing.
 */
package Galretec.sliNk;

class ConstantBotStats {
    public void writeStats()    {}

    public int     tickwaves = 2;
    public boolean gun_weightangles=true;
    public boolean gun_weightmiddleangles=false;
    public boolean gf_checkbulletcollision=false;
    public boolean gf_linear=true;
    public boolean precise_hitprediction = false;
    public boolean lowdistance_approximation = true;
    public float    movement_learningrate = 0;
    public boolean  gun_binsmoothing = false;
    public boolean  movement_binsmoothing = true;
}
