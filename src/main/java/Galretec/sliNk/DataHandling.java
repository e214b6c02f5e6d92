/*
 * Static geometry and Robocode physics helpers shared by the bot. Angles follow the Robocode
 * convention, 0 pointing to +y and growing clockwise, so absoluteAngle uses atan2(dx, dy) and
 * project uses sin for x and cos for y. Wall tests take the field bounds from
 * Garm.field_rect_inner, widened by half a bot width. Guess-factor bins, bullet damage and energy
 * formulas, and wave-hit bearing intervals are computed here for the guns and waves. Segment and
 * line intersection helpers support rectangle hit tests.
 */
package Galretec.sliNk;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import robocode.util.Utils;

final class DataHandling
{ 
  /**
   * Half of a robot's 36-pixel bounding box; a bot centre can get no closer than this to a wall.
   */
  private final static double BOTWIDTH_HALF = 18.0;
  @SuppressWarnings("unused")
  private static DrawingBot bot;

  public static void init(DrawingBot robot)
  {
    bot = robot;    
  }

  /**
   * Finds the distance along the heading until the centre reaches a wall. Each branch handles a
   * wall the heading points toward and divides the gap by the matching sin or cos. For example, at
   * x = 100 with heading -π/2, the left-wall term is (100 - 18) / 1 = 82. Because the signum of
   * velocity is taken inside abs, zero velocity gives 0 for each wall checked.
   */
  public static double wallDistance(Point2D.Double object, double heading, double velocity)
  {
    double distance = 999999;
    heading = Utils.normalRelativeAngle(heading);
    if ( heading < 0.0 && heading > -Math.PI)
      distance = Math.min(distance, Math.abs(((object.getX() - BOTWIDTH_HALF) / Math.sin(heading)) * Math.signum(velocity)));
    if ( heading < Math.PI / 2 && heading > -Math.PI / 2)
      distance = Math.min(distance, Math.abs(((Garm.field_rect_inner.height + BOTWIDTH_HALF - object.getY()) / Math.cos(heading)) * Math.signum(velocity)));
    if ( heading > 0.0 && heading < Math.PI)
      distance = Math.min(distance, Math.abs(((Garm.field_rect_inner.width + BOTWIDTH_HALF - object.getX()) / Math.sin(heading)) * Math.signum(velocity)));
    if ( heading > Math.PI / 2 || heading < -Math.PI / 2)
      distance = Math.min(distance, Math.abs(((object.getY() - BOTWIDTH_HALF) / Math.cos(heading)) * Math.signum(velocity)));
    return distance;
  } //wallDistance

  /**
   * Smallest perpendicular gap from the centre to any wall limit; it is negative when the point
   * lies outside the limits.
   */
  public static double wallDistance(Point2D.Double object)
  {
    double distance = 999999;
    distance = Math.min(distance, object.getX() - BOTWIDTH_HALF);
    distance = Math.min(distance, object.getY() - BOTWIDTH_HALF);
    distance = Math.min(distance, Garm.field_rect_inner.width + BOTWIDTH_HALF - object.getX());
    distance = Math.min(distance, Garm.field_rect_inner.height + BOTWIDTH_HALF - object.getY());
    return distance;
  } //wallDistance

  public static double lateralVelocity(Stats stats_source, Stats stats_object)
  {
    // The velocity component across the line from source to object, positive when the object moves
    // clockwise around the source.
    return stats_object.velocity * Math.sin(stats_object.heading - absoluteAngle(stats_source.location, stats_object.location));
  } //lateralVelocity

  public static double absoluteAngle(Point2D.Double origin, Point2D.Double destination)
  {
    // For example, from (0,0) to (0,10) this gives 0, and to (10,0) it gives π/2.
    return Math.atan2(destination.x - origin.x, destination.y - origin.y);
  } //absoluteAngle

  public static double getAngle(Point2D.Double origin, Point2D.Double destination)
  {
    return Math.atan2(destination.x - origin.x, destination.y - origin.y);
  } //getAngle

  public static double getDistance(Point2D.Double origin, Point2D.Double destination)
  {
    return Math.sqrt(Math.pow(destination.x - origin.x, 2) + Math.pow(destination.y - origin.y, 2));
  } //getDistance

  /**
   * The inverse of absoluteAngle: project((0,0), π/2, 10) gives about (10, 0).
   */
  public static Point2D.Double project(Point2D.Double sourceLocation, double angle, double length)
  {
    return new Point2D.Double(sourceLocation.x + Math.sin(angle) * (length),
                              sourceLocation.y + Math.cos(angle) * (length));
  } //project

  public static double mySignum(double value)
  {
    // Zero counts as positive, so a direction taken from this is never 0.
    if (value == 0)
      return 1;
    else
      return Math.signum(value);
  } //mySignum

  /**
   * A weighted mean where the old value counts n times and the new entry counts weighting times,
   * for example value 2, n 3, entry 6, weighting 1 gives (6 + 6) / 4 = 3.
   */
  static double rollingAvg(double value, double newEntry, double n, double weighting)
  {
    return ((value * n + newEntry * weighting) / (n + weighting));
  } //rollingAvg

  static int  movedirection_angular(Stats source, Stats object)
  {
    // Predicts the object one tick ahead along heading_last at velocity_nonenull, then reports
    // which way it turns around the source.
    Point2D.Double new_object_location = project(object.location, object.heading_last, object.velocity_nonenull);
    return movedirection_angular(source.location, object.location, new_object_location);
  } //movedirection_angular

  static double getGauss(double x, double m, double s)
  {
    double xms = (x - m) / s;
    // The normal density with mean m and deviation s.
    return 1 / (s * Math.sqrt(2 * Math.PI)) * Math.pow(Math.E, -0.5 * (xms) * (xms));

  } //getGauss

  static int  movedirection_angular(Point2D.Double source, Point2D.Double object_old, Point2D.Double object_new)
  {
    double alpha_old = absoluteAngle(source, object_old);
    double alpha_new = absoluteAngle(source, object_new);
    // Normalising the angle change keeps a crossing of ±π from flipping the sign; +1 means
    // clockwise, and no change also gives +1.
    return (int)mySignum(Utils.normalRelativeAngle(alpha_new - alpha_old));
  } //movedirection_angular

  public static int getBin(double gf, int bins_number)
  {
    // Maps a guess factor in [-1, 1] onto bins_number bins. With 151 bins, gf 0 gives (151 - 1) /
    // 2 = 75, the middle bin, gf -1 gives -0.5, clamped to 0, and gf 1 gives 150.5, clamped to
    // 150.
    int bin = (int)Math.round(Math.min(Math.max((((gf + 1) * (bins_number) - 1) / 2), 0), bins_number - 1));

    return Math.min(Math.max(bin, 0), bins_number - 1);
  } //getBin

  public static double convertBin2GF(int bin, int bins_number)
  {
    // Returns the guess factor at a bin's centre: with 151 bins, bin 75 gives 0 and bin 0 gives
    // -150/151, which getBin maps back to 0.
    return (2.0 * (bin) - (bins_number) + 1) / (bins_number);
  } //convertBin2GF

  public static double getDamage(double power)
  {
    // Robocode bullet damage, for example power 3 gives 12 + 4 = 16.
    return 4 * power + 2 * Math.max(power - 1, 0);
  } //getDamage

  public static double getEnergyGain(double power)
  {
    // The energy a shooter regains when its bullet hits.
    return 3 * power;
  } //getEnergyGain
  
  public static double getWallHitDamage(double velocity)
  {
    // Robocode wall-hit damage, for example velocity 8 gives 3.
    return Math.max(Math.abs(velocity) / 2 - 1, 0);
  } //getWallHitDamage

  public static int getMaxIndex(double buffer[])
  {
    // Starting below buffer[0] lets index 0 win. Because of the strict >, the first index holding
    // the maximum is returned.
    return getMaxIndex(buffer, buffer[0] - 1, 0, buffer.length - 1);
  } //getMaxIndex

  /**
   * Returns -1 when no element in start..end exceeds best.
   */
  public static int getMaxIndex(double buffer[], double best, int start, int end)
  {
    double value_best = best;
    int index_best = -1;
    for (int i = start; i <= end; i++)
    {
      if (buffer[i] > value_best)
      {
        value_best = buffer[i];
        index_best = i;
      } //if
    } //for
    return index_best;
  } //getMaxIndex

  /**
   * Tests the four corners of the victim's 36x36 box against the ring the wave covers this tick,
   * between wave_radius - bullet_velocity and wave_radius. Each corner inside the ring adds its
   * bearing to gf_hit_angles. The hit flag is passed in and returned, so the first contribution
   * across chained calls resets the interval and later ones widen it.
   */
  public static boolean setHitEdgeBearing(double wave_radius, Point2D.Double victim, Stats stats_source, double gf_null_angle, double bullet_velocity, double gf_hit_angles[], boolean hit)
  {
    double ex[] = new double[4];
    double ey[] = new double[4];
    ex[0] = victim.getX() - BOTWIDTH_HALF;
    ey[0] = victim.getY() - BOTWIDTH_HALF;
    ex[1] = victim.getX() + BOTWIDTH_HALF;
    ey[1] = victim.getY() + BOTWIDTH_HALF;
    ex[2] = victim.getX() - BOTWIDTH_HALF;
    ey[2] = victim.getY() + BOTWIDTH_HALF;
    ex[3] = victim.getX() + BOTWIDTH_HALF;
    ey[3] = victim.getY() - BOTWIDTH_HALF;
    for (int edge = 0; edge < ex.length; edge++)
    {
      double x_delta = ex[edge] - stats_source.getX();
      double y_delta = ey[edge] - stats_source.getY();
      double distance = Math.sqrt(x_delta * x_delta + y_delta * y_delta);
      if (distance < wave_radius && distance > wave_radius - bullet_velocity)
      {
        double bearing = Math.atan2(x_delta, y_delta);
        updateMinMaxHitBearing(bearing, gf_null_angle, gf_hit_angles, hit);
        hit = true;
      } //if
    } //for
    return hit;
  } //setHitEdgeBearing

  /**
   * Intersects the wave circle with each side of the victim's box. For each side, the circle
   * equation is solved for the other coordinate, taking the root on the side's side of the source
   * through signum. A point is kept only if it lies on the box, which is enlarged by 0.001 to
   * absorb rounding. A side the circle does not reach gives NaN from sqrt, which fails contains.
   */
  public static boolean setHitCurveBearing(double wave_radius, Point2D.Double victim, Stats stats_source, double gf_null_angle, double gf_hit_angles[], boolean hit)
  {
    double bearing;
    double x, y;
    double ex, ey;
    ex = victim.getX();
    ey = victim.getY();
    Rectangle2D bot_rect = new Rectangle2D.Double(ex - BOTWIDTH_HALF - 0.001, ey - BOTWIDTH_HALF - 0.001, 2 * BOTWIDTH_HALF + 0.002, 2 * BOTWIDTH_HALF + 0.002);
    double x_delta =  ex - stats_source.getX() - BOTWIDTH_HALF;
    double y_delta =  ey - stats_source.getY() - BOTWIDTH_HALF;
    //Bottom Edge
    x = Math.sqrt(wave_radius * wave_radius - y_delta * y_delta) * Math.signum(x_delta) + stats_source.getX();
    y = ey - (BOTWIDTH_HALF);
    if (bot_rect.contains(x,y))
    {
      bearing = Math.atan2(x - stats_source.getX(), y - stats_source.getY());
      updateMinMaxHitBearing(bearing, gf_null_angle, gf_hit_angles, hit);
      hit = true;
    } //if
    //Left Edge
    x = ex - (BOTWIDTH_HALF);
    y = Math.sqrt(wave_radius * wave_radius - x_delta * x_delta) * Math.signum(y_delta) + stats_source.getY();
    if (bot_rect.contains(x,y))
    {
      bearing = Math.atan2(x - stats_source.getX(), y - stats_source.getY());
      updateMinMaxHitBearing(bearing, gf_null_angle, gf_hit_angles, hit);
      hit = true;
    }//if
    // The offsets now point to the top and right sides instead of the bottom and left.
    x_delta =  ex - stats_source.getX() + BOTWIDTH_HALF;
    y_delta =  ey - stats_source.getY() + BOTWIDTH_HALF;
    //Top Edge
    x = Math.sqrt(wave_radius * wave_radius - y_delta * y_delta) * Math.signum(x_delta) + stats_source.getX();
    y = ey + BOTWIDTH_HALF;
    if (bot_rect.contains(x,y) )
    {
      bearing = Math.atan2(x - stats_source.getX(), y - stats_source.getY());
      updateMinMaxHitBearing(bearing, gf_null_angle, gf_hit_angles, hit);
      hit = true;
    } //if
    //Right Edge
    x = ex + BOTWIDTH_HALF;
    y = Math.sqrt(wave_radius * wave_radius - x_delta * x_delta) * Math.signum(y_delta) + stats_source.getY();
    if (bot_rect.contains(x,y))
    {
      bearing = Math.atan2(x - stats_source.getX(), y - stats_source.getY());
      updateMinMaxHitBearing(bearing, gf_null_angle, gf_hit_angles, hit);
      hit = true;
    }//if
    return hit;
  } //setHitCurveBearing

  private static void updateMinMaxHitBearing(double bearing_new, double gf_null_angle, double gf_hit_angles[], boolean hit)
  {
    // Bearings are stored relative to gf_null_angle and normalised to [-π, π), with [0] as the
    // minimum and [1] as the maximum.
    double bearing_new_delta = Utils.normalRelativeAngle(bearing_new - gf_null_angle);
    if (hit)
    {
      gf_hit_angles[0] = Math.min(gf_hit_angles[0], bearing_new_delta);
      gf_hit_angles[1] = Math.max(gf_hit_angles[1], bearing_new_delta);
    }
    else
    {
      gf_hit_angles[1] = bearing_new_delta ;
      gf_hit_angles[0] = bearing_new_delta;
    } //if
  } //updateMinMaxHitBearing

  public static Point2D.Double getLineRectIntersection(Point2D.Double start, Point2D.Double end, Rectangle2D.Double rect)
  {
    Line2D.Double line_border = getRectIntersectingLine(start, end, rect);
    if (line_border == null)
      return null;
    Point2D.Double intersection = getLineIntersection(start, end, (Point2D.Double)line_border.getP1(), (Point2D.Double)line_border.getP2());
    // Also draws the result through DrawingBot as a white point.
    DrawingBot.drawBigPoint(intersection, Color.WHITE);
    return intersection;
  } //getLineRectIntersection



  /**
   * Checks the sides in a fixed order, y = rect.y, x = rect.x, the right side, then the far y
   * side. It returns the first side the segment crosses even if it crosses two, or null with a
   * console message when it crosses none.
   */
  public static Line2D.Double getRectIntersectingLine(Point2D.Double start, Point2D.Double end, Rectangle2D.Double rect)
  {
    Line2D.Double line_test = new Line2D.Double(start, end);
    Line2D.Double line_border = new Line2D.Double(rect.x, rect.y, rect.x + rect.width, rect.y);
    if (line_test.intersectsLine(line_border))
      return line_border;
    else
    {
      line_border = new Line2D.Double(rect.x, rect.y, rect.x, rect.y + rect.height);
      if (line_test.intersectsLine(line_border))
        return line_border;
      else
      {
        line_border = new Line2D.Double(rect.x + rect.width, rect.y + rect.height, rect.x + rect.width, rect.y);
        if (line_test.intersectsLine(line_border))
          return line_border;
        else
        {
          line_border = new Line2D.Double(rect.x + rect.width, rect.y + rect.height, rect.x, rect.y + rect.height);
          if (line_test.intersectsLine(line_border))
            return line_border;
        }
      }
    }
    System.out.println("No intersection: P1=" + line_test.x1 + ", " + line_test.y1 + " p2=" + line_test.x2 + ", " + line_test.y2);
    return null;
  } //getRectIntersectingLine

  /**
   * Intersects the infinite lines through each pair of points in slope-intercept form, with a flag
   * marking a line whose points share x as vertical.
   */
  public static Point2D.Double getLineIntersection(Point2D.Double l0p0, Point2D.Double l0p1, Point2D.Double l1p0, Point2D.Double l1p1)
  {
    boolean f1 = false, f2 = false;
    double m1 = 0, m2 = 0, b1 = 0, b2 = 0;
    if (l0p0.x != l0p1.x)
    {
      m1 = (l0p0.y - l0p1.y) / (l0p0.x - l0p1.x);
      b1 = l0p0.y - l0p0.x * m1;
      f1 = true;
    } //if
    if (l1p0.x != l1p1.x)
    {
      m2 = (l1p0.y - l1p1.y) / (l1p0.x - l1p1.x);
      b2 = l1p0.y - l1p0.x * m2;
      f2 = true;
    } //if
    if (!f1) //l0 is a vertical line
      return new Point2D.Double(l0p0.x, m2 * l0p0.x + b2);
    if (!f2)
      return new Point2D.Double(l1p0.x, m1 * l1p0.x + b1);
    else
    {
      double x = (b1 - b2) / (m2 - m1);
      double y = m1 * x + b1;
      return new Point2D.Double(x, y);
    } //else
  } //getLineIntersection

  public static boolean collidesWallAtDistance(Point2D.Double source_location, double enemy_bearing, double velocity, double distance, double wallDistance, double heading)
  {
    // Projects distance along enemy_bearing, turned by wallDistance radians toward the side of
    // lateral motion, and returns true when that point lies inside Garm.field_rect_inner.
    return Garm.field_rect_inner.contains(DataHandling.project(source_location, enemy_bearing + DataHandling.mySignum(velocity * Math.sin(heading - enemy_bearing)) * wallDistance
                                      , distance));
  } //collidesWallAtDistance

} //class
