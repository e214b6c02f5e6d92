/*
 * Predicts the robot's velocity, heading and position for the next tick by overriding the movement
 * setters from Data. setAhead derives velocity_next and setTurnRightRadians derives heading_next
 * from the current state and the requested command. calculateNextPosition then combines the two,
 * so it must run after both setters, and it pulls the predicted point back inside
 * Garm.field_rect_inner. step either copies the current state (melee or TC games) or hands control
 * to one WS1on1Movement shared by all instances, which onPaint also draws.
 */
package Galretec.sliNk;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

class Movement extends Data
{
	/**
	 * Static, so it outlives a single Movement instance; step creates it lazily, and newRound is
	 * only called at that creation.
	 */
	static	WS1on1Movement	movement_ws = null;

    /**
     * Kept non-negative by setMaxVelocity so it can bound both forward and backward speed.
     */
    private double maxvelocity_next = 8;
    public double velocity_next = 0;
    public double heading_next = 0;
    Point2D.Double position_next = null;

    public double velocity_current = 0;
    public double heading_current = 0;

    public double velocity_desired = 0;

    @Override
    public void setMaxVelocity(double newMaxVelocity)
    {
        super.setMaxVelocity(newMaxVelocity);

        maxvelocity_next = Math.abs(newMaxVelocity);
    }

    @Override
    public void setAhead(double v)
    {
        super.setAhead(v);

        // Snapshot taken before prediction, while getVelocity still reports this tick's value.
        velocity_current = getVelocity();

        velocity_desired = velocity_next = v;

        // With almost no energy the requested value is ignored and the robot only slows by 2 per
        // tick, e.g. velocity 1 gives 1 - 2 = -1, which crosses zero and so becomes 0.
        if (getEnergy() < 0.01) {
            if (getVelocity() == 0) {
                velocity_next = 0;
            } else {
                // next velocity is the current velocity minus the breaking
                velocity_next = getVelocity() - 2 * DataHandling.mySignum(getVelocity());
                // if our velocity just changes directions -> reset to 0
                if (velocity_next * getVelocity() < 0) {
                    velocity_next = 0;
                }
            }
            return;
        }

        // Moving against the current direction brakes by 2, otherwise it speeds up by 1, e.g.
        // velocity 8 with request -100 gives 8 - 2 = 6, velocity 3 with request 100 gives 4.
        if ((getVelocity() > 0 && velocity_next < getVelocity())
           || (getVelocity() < 0 && velocity_next > getVelocity())) {
            // we want to breake
            velocity_next = getVelocity() + 2 * DataHandling.mySignum(velocity_next - getVelocity());
        } else {
            velocity_next = getVelocity() + DataHandling.mySignum(velocity_next - getVelocity());
        }



        // in which direction we move?
        if (velocity_next > 0) {
            // Clamps the magnitude to maxvelocity_next while keeping the sign.
            velocity_next = Math.min(velocity_next, maxvelocity_next);
        } else if (velocity_next < 0) {
            velocity_next = Math.max(velocity_next, -maxvelocity_next);
        }
    }

    @Override
    public void setTurnRightRadians(double angle)
    {
        super.setTurnRightRadians(angle);
        heading_current = getHeadingRadians();

        if (getEnergy() < 0.01) {
            heading_next = getHeadingRadians();
            return;
        }

        // Maximum turn shrinks with speed, e.g. velocity 8 gives 10 - 6 = 4 degrees, so a 0.2 rad
        // request is cut to about 0.0698 rad.
        double a_max = Math.toRadians(10 - 0.75 * Math.abs(getVelocity()));
        double a_new = angle; // limit turning rate depending on velocity
        if (a_new >= 0) {
        	a_new = Math.min(a_new, a_max);
        } else {
        	a_new = Math.max(a_new, -a_max);
        }
        
        heading_next = getHeadingRadians() + a_new;
    }

    public void calculateNextPosition()
    {
        position_next = DataHandling.project(stats_my.location, heading_next, velocity_next);
        if (Garm.field_rect_inner.contains(position_next)) {

            return;
        }

        double fixx, fixy;
        boolean hitwall = false;
        fixx = fixy = 0;
        // Each axis is corrected on its own, so an overshoot past a corner is fixed on both.
        if (position_next.x > Garm.field_rect_inner.x + Garm.field_rect_inner.width) {
            fixx = Garm.field_rect_inner.x + Garm.field_rect_inner.width - position_next.x;
            hitwall = true;
        } else if (position_next.x < Garm.field_rect_inner.x) {
            fixx = Garm.field_rect_inner.x - position_next.x;
            hitwall = true;
        }
        if (position_next.y > Garm.field_rect_inner.y + Garm.field_rect_inner.height) {
            fixy = Garm.field_rect_inner.y + Garm.field_rect_inner.height - position_next.y;
            hitwall = true;
        } else if (position_next.y < Garm.field_rect_inner.y) {
            fixy = Garm.field_rect_inner.y - position_next.y;
            hitwall = true;
        }

        if (hitwall) {
            // find the velocity that brings us to the wall
            double velocity1 = 0, velocity2 = 0;

            // Near-zero sine or cosine would divide into huge velocities, so that axis contributes
            // 0 instead.
            if (Math.abs(Math.sin(heading_next)) > 0.00001 && fixx != 0) {
                velocity1 = fixx / Math.sin(heading_next);
            } else {
                velocity1 = 0;
            }

            if (Math.abs(Math.cos(heading_next)) > 0.00001 && fixy != 0) {
                velocity2 = fixy / Math.cos(heading_next);
            } else {
                velocity2 = 0;
            }
            
            // choose the higher velocity
            double fixv = 0;
            // Takes the candidate with the larger magnitude; on a tie velocity1 wins.
            if (Math.max(Math.abs(velocity1),Math.abs(velocity2)) == Math.abs(velocity1)) {
                fixv = velocity1;
            } else {
                fixv = velocity2;
            }

            double dx = fixv * Math.sin(heading_next);
            double dy = fixv * Math.cos(heading_next);
            // If moving back along the heading falls short on an axis, that axis gets its full
            // correction so the point ends on or inside the rectangle.
            if (Math.abs(dx) < Math.abs(fixx)) {
                dx = fixx;
            }
            if (Math.abs(dy) < Math.abs(fixy)) {
                dy = fixy;
            }
            position_next.x += dx;
            position_next.y += dy;
            // Hitting a wall is predicted to stop the robot.
            velocity_next = 0;
        }
    }

	@Override
	protected void step()
	{
		super.step();

		// In melee or TC games no prediction is made; the next state equals the current one.
		if (Garm.meleegame || Garm.TC) {
			position_next = stats_my.location;
			velocity_next = getVelocity();
			heading_next = getHeadingRadians();
			return;
		}

		if (movement_ws == null) {
			movement_ws = new WS1on1Movement();
			movement_ws.newRound(this);
        }
		movement_ws.step(this);
	}

	@Override
	public void onPaint(Graphics2D g)
	{
		super.onPaint(g);

		if (Garm.meleegame || Garm.TC) {
			return;
		}
		
		movement_ws.onPaint(g, this);
	}
}
