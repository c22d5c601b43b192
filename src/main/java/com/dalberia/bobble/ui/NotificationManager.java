package com.dalberia.bobble.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalberia.bobble.ui.elements.Notification;
import com.dalberia.bobble.ui.elements.SlideNotification;

import java.util.ArrayList;

/**
 * NotificationManager
 * 
 * Administrara las notificaciones.
 */
public class NotificationManager {
	/** Array de notificaciones que deslizan a traves de la pantalla**/
	public ArrayList<SlideNotification> slideNotifications;
	/** Array de notificaciones***/
	public ArrayList<Notification> notifications;
	
	/**
	 * Constructor
	 */
	public NotificationManager(){
		// Each list is a FIFO queue; only the head element is shown.
		this.slideNotifications = new ArrayList<SlideNotification>();
		this.notifications = new ArrayList<Notification>();
	}
	
	/**
	 * Agrega una nueva notificacion, con un tiempo de 180
	 * @param text
	 */
	public void addNotification(String text){
		// 180 is counted in calls to render, not in seconds.
		this.notifications.add(new Notification(-240, 0, 0.7f, 180,text,false));
	}
	
	public void addNotification(String text,int time){
		this.notifications.add(new Notification(-240, 0, 0.7f, time,text,false));
	}
	
	/**
	 * Renderiza las notificaciones
	 * @param batch
	 * @param font
	 */
	public void render(SpriteBatch batch, BitmapFont font){
		// Slide and plain queues advance on their own, so one of each can show at once. An element
		// is dropped only after the render call where its time reaches 0.
		if(this.slideNotifications.size() > 0) {
			this.slideNotifications.get(0).render(batch,font);
			if(this.slideNotifications.get(0).time <= 0){
				this.slideNotifications.remove(0);
			}
		}
		if(this.notifications.size() > 0){ //If there are notifications, render the first one
			this.notifications.get(0).render(batch,font);
			if(this.notifications.get(0).time <= 0){
				this.notifications.remove(0);
			}
		}
	}

}
