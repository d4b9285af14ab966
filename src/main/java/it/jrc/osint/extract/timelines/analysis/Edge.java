/*
 * Holds a mutable float weight for a graph edge; the copy constructor copies the weight, and
 * incrementWeight adds to it in place.
 */
package it.jrc.osint.extract.timelines.analysis;

public class Edge {
	private float weight;
	
	public Edge(float weight) {
		this.weight = weight;
	}
	
	public Edge(Edge e) {
		this.weight = e.weight;
	}
	
	public float getWeight() {
		return this.weight;
	}
	
	public void setWeight(float newWeight) {
		this.weight = newWeight;
	}
	
	public void incrementWeight(float add) {
		this.weight += add;
	}
}
