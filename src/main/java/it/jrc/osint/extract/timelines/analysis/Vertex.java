package it.jrc.osint.extract.timelines.analysis;

/**
 * A vertex is identified by its label alone: Graphs creates a new Vertex for every name, and the
 * vertex set and edge maps of Graph must find the one already there.
 */
public class Vertex {
	private String label;
	
	public Vertex(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof Vertex) && ((Vertex) o).label.equals(this.label);
	}
	
	@Override
	public int hashCode() {
		return label.hashCode();
	}
}
