package com.dalberia.bobble.ui.graphics;

/**
 * Interface for classes capable of triangulating polygons
 */
public interface Triangulator {
	
	/**
	 * Add a point to the next triangulation
	 * 
	 * @param x The x coordinate of the point to add
	 * @param y The y coordinate of the point to add
	 */
	public void addPolyPoint(float x, float y);
	
	/**
	 * Perform a triangulation of the points added
	 * 
	 * @return True if the triangulation was successful
	 */
	public boolean triangulate();
	
	/**
	 * Get the count of triangles generated
	 * 
	 * @return The number of triangles generated
	 */
	public int getTriangleCount();

	/**
	 * Get a point from a specified triangle
	 * 
	 * @param tri The index of the triangle from which to retrieve the point
	 * @param i The index of the point to retrieve
	 * @return The coordinates of the point
	 */
	public float[] getTrianglePoint(int tri, int i);
	
	/**
	 * Get the x coordinate of point from a specified triangle
	 * 
	 * @param tri The index of the triangle from which to retrieve the point
	 * @param i The index of the point to retrieve
	 * @return The x coordinate of the point
	 */
	public float getTrianglePointX(int tri, int i);
	
	/**
	 * Get the y coordinate of point from a specified triangle
	 * 
	 * @param tri The index of the triangle from which to retrieve the point
	 * @param i The index of the point to retrieve
	 * @return The y coordinate of the point
	 */
	public float getTrianglePointY(int tri, int i);
}
