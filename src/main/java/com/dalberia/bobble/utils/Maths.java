package com.dalberia.bobble.utils;

import com.badlogic.gdx.math.Vector3;

public class Maths {
	
	/**
	 * Divides x and y of the given vector in place, z untouched.
	 */
	public static Vector3 div(Vector3 vec, float xValue, float yValue)
	{
		vec.x = vec.x / xValue;
		vec.y = vec.y / yValue;		
		return vec;
	}

}
