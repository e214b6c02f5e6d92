/*
 * Top-level robot class. The constructor records the first start time and fills a ten-entry colour
 * table. run() lets gun and radar turn independently, and in round zero detects team and melee
 * play and sizes the field rectangles to the real battlefield. It then resets each enemy and
 * itself for the new round and loops forever on setStaticFields, step and execute. Static fields
 * such as time_current, round_current and mythis let other classes read the current tick and the
 * robot without holding a reference. onPaint draws enemies, bullets, the radar line and the inner
 * wall box, and writeImage renders the same into a PNG in the data directory.
 */
package Galretec.sliNk;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import robocode.RobocodeFileOutputStream;
import robocode.ScannedRobotEvent;

public class Garm extends Gun
{
	
	/**
	 * onPaint picks enemy i's colour by its index, so it expects at most ten enemies.
	 */
	public static Color[] bot_color = new Color[10];
	public static double mingf = 0;
	
	public static boolean debug_message = false;
	public static boolean debug_events = false;
	
	public static boolean debug_enemy_waves = true;
	public static boolean debug_enemy_position = true;
	
	/** current robot time **/
	public static long time_current = 0;
	/** current round **/
	public static long round_current = 0;
	/** instance of this (need for quick acccess **/
	public static Garm mythis = null;
	public static long systemtime_start = -1;
	/**
	 * Field minus an 18-pixel margin on each side; the 800x600 defaults are replaced with the real
	 * size in round zero.
	 */
	public static Rectangle2D.Double field_rect_inner = new Rectangle2D.Double(18,18,764,564);
	public static Rectangle2D.Double field_rect_border = new Rectangle2D.Double(0,0,800,600);
	public static Point2D.Double center = new Point2D.Double(400.0, 300.0);
	public static boolean release = false;
	public static boolean TC = false;
	public static boolean MC = false;
	public static boolean MC_07 = false;
	public static boolean DEBUG_GRAFICS = false;
	private long last_debug = 0;
	
	/** for melee game **/
	public static boolean teamgame = false;
	public static boolean meleegame = false;
	public static int nummates = 0;
	
	public static boolean debug_bulletcollisionarea = false;
	
	public Garm()
	{
		// The field is static, so only the first instance built across rounds sets it.
		if (systemtime_start == -1)
		{
			systemtime_start = System.currentTimeMillis();
		}
		bot_color[0] = Color.BLUE;
		bot_color[1] = Color.GREEN;
		bot_color[2] = Color.CYAN;
		bot_color[3] = Color.MAGENTA;
		bot_color[4] = Color.ORANGE;
		bot_color[5] = Color.PINK;
		bot_color[6] = Color.WHITE;
		bot_color[7] = Color.YELLOW;
		bot_color[8] = Color.GRAY;
		bot_color[9] = Color.RED;
	}
	/** run method called by robocode **/
	public void run()
	{
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		
		setColors(Color.BLUE,Color.CYAN,Color.MAGENTA);

		if (getRoundNum() == 0)
		{
			if (MC_07)
			{
				System.out.println("INFO: GameMode = MC_07");
			}
			else if (MC)
				System.out.println("INFO: GameMode = MC");
			
			if (TC)
				System.out.println("INFO: GameMode = TC");
			if (!(MC_07 || MC || TC))
				System.out.println("INFO: GameMode = Normal match");
			
			// Computed only in round zero; the static fields keep the result for later rounds.
			teamgame = getTeammates() != null && getTeammates().length > 0;
			meleegame = getOthers() > 1;
			if (teamgame)
				nummates = getTeammates().length;
			
			field_rect_border.width = getBattleFieldWidth();
			field_rect_border.height = getBattleFieldHeight();
			// Subtracting 36 keeps the 18-pixel margin on both sides, e.g. an 800-wide field gives
			// 764.
			field_rect_inner.width = getBattleFieldWidth()-36.0;
			field_rect_inner.height = getBattleFieldHeight()-36.0;
			
		}
		
		round_current = getRoundNum();
		// Set before the static helpers run, because setStaticFields and writeImage dereference
		// mythis.
		mythis = this;
		DataHandling.init(this);
		setCustomTeamRobot(this);
		
		SegmentationValues.initConstants(this);
		// Enemies are reset before this robot's own newRound, which in round zero also picks the
		// gun.
		for (int i = 0; i < _enemies_array.size(); i++)
			getEnemy(i).newRound ();
		newRound ();
		super.run();

		// Each tick refreshes the static time, runs the step logic, then commits the queued
		// actions with execute.
		while(true)
		{
			setStaticFields();
			step();
			execute();
		}		

	}
	
	@Override
	protected void step()
	{
		// Debug graphics stay on only while onPaint, which stamps last_debug, ran within the last
		// two ticks.
		DEBUG_GRAFICS = (getTime() - last_debug) < 2;
		time_current = getTime();
		super.step();
	}
	
	@Override
	public void onScannedRobot(ScannedRobotEvent event)
	{
		// Events can arrive before step runs, so time_current is refreshed first.
		setStaticFields();
		super.onScannedRobot(event);
		if (debug_events)
			System.out.println(getTime()+"  "+event.getName());		
	}
	
	public static void setStaticFields()
	{
		time_current = mythis.getTime();
	}

	@Override
	public void onPaint(Graphics2D g)
	{
		last_debug = getTime();
		super.onPaint(g);
		for (int i = 0; i < _enemies_array.size(); i++)
			getEnemy(i).onPaint(g, bot_color[i],this);
		
		for (int i = 0; i < _bullets.size(); i++)
			getBullet(i).onPaint(g, this);
		
		g.setColor(Color.BLUE);
		// Headings run clockwise from north, so x uses sin and y uses cos; the line is 400 pixels
		// long.
		g.drawLine((int)getX(), (int)getY(), (int)(getX()+Math.sin(getRadarHeadingRadians())*400), (int)(getY()+Math.cos(getRadarHeadingRadians())*400 ));
		g.draw3DRect((int)getX()-18, (int)getY()-18, 36, 36, false);
		g.setColor(Color.GRAY);
		g.drawLine((int)field_rect_inner.x, (int)field_rect_inner.y, (int)(field_rect_inner.x+field_rect_inner.width), (int)field_rect_inner.y);
		g.drawLine((int)field_rect_inner.x, (int)(field_rect_inner.y+field_rect_inner.height), (int)(field_rect_inner.x+field_rect_inner.width), (int)(field_rect_inner.y+field_rect_inner.height) );
		g.drawLine((int)field_rect_inner.x, (int)field_rect_inner.y, (int)field_rect_inner.x, (int)(field_rect_inner.y+field_rect_inner.height) );
		g.drawLine((int)(field_rect_inner.x+field_rect_inner.width), (int)field_rect_inner.y, (int)(field_rect_inner.x+field_rect_inner.width), (int)(field_rect_inner.y+field_rect_inner.height) );

	}
	

	public static void writeImage(Point2D.Double location)
	{
		// Sized from field_rect_border, which matches the real battlefield once round zero has
		// run.
		BufferedImage image = new BufferedImage((int)field_rect_border.width,(int)field_rect_border.height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		
		g.setColor(Color.RED);
		mythis.onPaint(g);
			
		g.setColor(Color.RED);
		g.drawOval((int)location.x-5, (int)location.y-5, 10, 10);
		
		System.out.println ("Writing image!");
		// The file name joins the 1-based round number, the current tick and the first bot's death
		// field; any failure is only printed.
		try	(RobocodeFileOutputStream stream = new RobocodeFileOutputStream(mythis.getDataFile((round_current+1)+"_"+time_current+"-"+Data.getFirstBot().death+".png"))) {
			ImageIO.setUseCache(false);
			ImageIO.write(image, "png", stream);
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
	}
	
}
