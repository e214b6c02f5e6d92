package Galretec.sliNk;

/** Garm with the build-time switch TC set, for the battle tests. */
public class GarmTC extends Garm {
	@Override
	public void run() {
		Garm.TC = true;
		super.run();
	}
}
