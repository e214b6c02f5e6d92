/*
 * Relays this robot's scans, shots, hits, bullet collisions and rams to teammates as serializable
 * messages, and passes messages received from teammates on to the robot registered with
 * setCustomTeamRobot. Dispatch goes by exact message class to the newTeam* hooks, which are empty
 * here, so only an overriding subclass reacts to the data.
 */
package Galretec.sliNk;

import java.io.IOException;
import java.io.Serializable;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.MessageEvent;
import robocode.ScannedRobotEvent;

public class CustomTeamRobot extends CalculatePoints {

    
    /**
     * Receiver of incoming team messages; while it is null every message is dropped.
     */
    CustomTeamRobot robot = null;
    
    public void setCustomTeamRobot(CustomTeamRobot robot) 
    {
        this.robot = robot;
    }
    
    public void onMessageReceived(MessageEvent ev) 
    {
        // Compared by exact class, so a subclass of a message type matches no branch.
        Class message_class = ev.getMessage().getClass();
        Serializable message = ev.getMessage();

        if(robot==null) return;

        if(message_class==MessageBullet.class) 
        {
            robot.newTeamBullet((MessageBullet)message);
        }
        else if(message_class==MessageScan.class) 
        {
            robot.newTeamScan((MessageScan)message);
        }
        else if(message_class==MessageBulletHit.class) 
        {
            robot.newTeamBulletHit((MessageBulletHit)message);
        }
        else if(message_class==MessageBulletHitBullet.class) 
        {
            robot.newTeamBulletHitBullet((MessageBulletHitBullet)message);
        }
        else if(message_class==MessageHitByBullet.class) 
        {
            robot.newTeamHitByBullet((MessageHitByBullet)message);
        }
        else if(message_class==MessageScan.class) 
        {
            robot.newTeamScan((MessageScan)message);
        }
        else if(message_class==MessageHitRobot.class) 
        {
            robot.newTeamRam((MessageHitRobot)message);
        }
    }
    
    @Override
    public Bullet setFireBullet(double p)
    {
	// Feuert nun?
    	Bullet b = super.setFireBullet(p);
        // Only a shot actually fired is broadcast; null means the gun could not fire this tick.
        if(b==null) return b;

	// Daten
	MessageBullet mb = new MessageBullet(b,p,this);

	broadcastMyMessage(mb);
	return b;
    }
    
    public void onScannedRobot(ScannedRobotEvent event)
    {
        // Scan Event
        MessageScan scan = new MessageScan(event,this);

        broadcastMyMessage(scan);
    }

    @Override
    public void onBulletHit(BulletHitEvent event)
    {
       // Local counters are updated before the broadcast.
       super.onBulletHit(event);
       MessageBulletHit hit = new MessageBulletHit(event);
       broadcastMyMessage(hit);
    }

    @Override
    public void onBulletHitBullet(BulletHitBulletEvent event)
    {
       MessageBulletHitBullet hit = new MessageBulletHitBullet(event);
       broadcastMyMessage(hit);
       super.onBulletHitBullet(event);
    }

    @Override
    public void onHitByBullet(HitByBulletEvent event)
    {
       super.onHitByBullet(event);
       MessageHitByBullet hit = new MessageHitByBullet(event);
       broadcastMyMessage(hit);
    }
    
    public void onHitRobot(HitRobotEvent event)
    {
        MessageHitRobot ram = new MessageHitRobot(event);
        broadcastMyMessage(ram);
    }

    
    // Messags
    private void broadcastMyMessage(Serializable message)
    {
        // With no teammates nothing is sent; getTeammates returns null when the robot is not in a
        // team.
        if(getTeammates()==null || getTeammates().length<=0) 
            return;
        
        try 
        {
            // A failed broadcast is only logged, so the robot keeps running but teammates miss
            // that message.
            broadcastMessage(message);
        } catch (IOException ex) 
        {
            System.out.println(ex);
        }
    }

    // Triggers
    public void newTeamBullet(MessageBullet bullet)          {;}
    public void newTeamScan(MessageScan scan)                {;}
    public void newTeamBulletHit(MessageBulletHit bullet)    {;}
    public void newTeamBulletHitBullet(MessageBulletHitBullet bullet) {;}
    public void newTeamHitByBullet(MessageHitByBullet bullet) {;}
    public void newTeamRam(MessageHitRobot event)          {;}
}
