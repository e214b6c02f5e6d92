package Galretec.sliNk;

/** Garm with the build-time switch MC set, for the battle tests. */
public class GarmMC extends Garm {
	@Override
	public void run() {
		Garm.MC = true;
		super.run();
	}
}
