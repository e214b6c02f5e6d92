package Galretec.sliNk;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import robocode.TeamRobot;

/**
 * Root of the robot's chain: the step that every layer extends, and debug drawing that works
 * from anywhere while the robot computes its turn. The draw methods paint on the robot's debug
 * graphics only while painting is on (Garm.DEBUG_GRAFICS) and do nothing otherwise.
 */
public class DrawingBot extends TeamRobot
{
	/** called once per tick by the main loop; each layer runs its part and calls super.step() **/
	protected void step()
	{
	}

	private static Graphics2D getDebugGraphics(Color color)
	{
		if (!Garm.DEBUG_GRAFICS || Garm.mythis == null)
			return null;
		Graphics2D g = Garm.mythis.getGraphics();
		g.setColor(color);
		return g;
	}

	public static void drawPoint(Point2D.Double location, Color color)
	{
		Graphics2D g = getDebugGraphics(color);
		if (g != null && location != null)
			g.fillRect((int)location.x - 1, (int)location.y - 1, 3, 3);
	}

	public static void drawBigPoint(Point2D.Double location, Color color)
	{
		Graphics2D g = getDebugGraphics(color);
		if (g != null && location != null)
			g.fillOval((int)location.x - 4, (int)location.y - 4, 9, 9);
	}

	public static void drawLine(Point2D.Double start, Point2D.Double end, Color color)
	{
		Graphics2D g = getDebugGraphics(color);
		if (g != null && start != null && end != null)
			g.drawLine((int)start.x, (int)start.y, (int)end.x, (int)end.y);
	}
}
