package Galretec.sliNk;

/** Garm with the build-time switch MC_07 set, for the battle tests. */
public class GarmMC07 extends Garm {
	@Override
	public void run() {
		Garm.MC_07 = true;
		super.run();
	}
}
