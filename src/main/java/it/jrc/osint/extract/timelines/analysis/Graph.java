/*
 * Directed weighted graph kept as a vertex set plus two adjacency maps: outEdges maps each source
 * to its targets and inEdges maps each target to its sources. The same Edge object is stored under
 * both, so a weight change made through either view shows in the other. Edges can only join
 * vertices already added. Removals clear both maps together so they stay mirror images.
 */
package it.jrc.osint.extract.timelines.analysis;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Graph {
	private HashSet<Vertex> vertices;
	/**
	 * Source to (target to edge). A vertex gets an entry only when its first outgoing edge is
	 * added, and the entry may stay as an empty map after edge removals.
	 */
	private HashMap<Vertex, HashMap<Vertex, Edge>> outEdges;
	private HashMap<Vertex, HashMap<Vertex, Edge>> inEdges;
	
	public Graph() {
		vertices = new HashSet<Vertex>();
		outEdges = new HashMap<Vertex, HashMap<Vertex, Edge>>();
		inEdges = new HashMap<Vertex, HashMap<Vertex, Edge>>();
	}
	
	public boolean hasVertex(Vertex v) {
		return vertices.contains(v);
	}
	
	public void addVertex(Vertex v) {
		if (!vertices.contains(v)) {
			vertices.add(v);
		}
	}
	
	/**
	 * Edges are removed before the vertex so no adjacency map keeps a reference to it.
	 */
	public boolean removeVertex(Vertex v) {
		if (!vertices.contains(v)) {
			return false;
		}
		removeEdges(v);
		vertices.remove(v);
		return true;
	}
	
	//remove incoming & outgoing edges
	private boolean removeEdges(Vertex v) {
		if (!vertices.contains(v)) {
			return false;
		}
		Map<Vertex, Edge> out = outEdges.get(v);
		Map<Vertex, Edge> in = inEdges.get(v);
		// For each target of v, drop v from that target's incoming map; the target's map exists
		// because edges are always added to both sides together.
		if (out != null) {
			Set<Vertex> targets = out.keySet();
			for (Vertex t:targets) {
				Map<Vertex, Edge> inEdgesForTarget = inEdges.get(t);
				inEdgesForTarget.remove(v);
			}
		}
		if (in != null) {
			Set<Vertex> sources = in.keySet();
			for (Vertex s:sources) {
				Map<Vertex, Edge> outEdgesFromSource = outEdges.get(s);
				outEdgesFromSource.remove(v);
			}
		}
		outEdges.remove(v);
		inEdges.remove(v);
		return true;
	}
	
	/**
	 * Returns false, leaving the graph unchanged, when either endpoint is missing or an s-to-t
	 * edge already exists; an edge from t to s is separate and doesn't block it.
	 */
	public boolean addEdge(Vertex s, Vertex t, Edge e) {
		if (!vertices.contains(s)||!vertices.contains(t)) {
			return false;
		}
		HashMap<Vertex, Edge> sEdges = outEdges.get(s);
		if (sEdges == null) {
			sEdges = new HashMap<Vertex, Edge>();
			outEdges.put(s, sEdges);
		}
		if (sEdges.get(t) != null) {
			return false;
		}
		HashMap<Vertex, Edge> tEdges = inEdges.get(t);
		if (tEdges == null) {
			tEdges = new HashMap<Vertex, Edge>();
			inEdges.put(t, tEdges);
		}
		if (tEdges.get(s) != null) {
			return false;
		}
		sEdges.put(t, e);
		tEdges.put(s, e);
		return true;
	}
	
	/**
	 * Unlike addEdge, this overwrites any existing s-to-t edge in both maps with e, so the old
	 * Edge object and its weight are dropped.
	 */
	public boolean addOrModifyEdge(Vertex s, Vertex t, Edge e) {
		if (!vertices.contains(s)||!vertices.contains(t)) {
			return false;
		}
		HashMap<Vertex, Edge> sEdges = outEdges.get(s);
		if (sEdges == null) {
			sEdges = new HashMap<Vertex, Edge>();
			outEdges.put(s, sEdges);
		}
		HashMap<Vertex, Edge> tEdges = inEdges.get(t);
		if (tEdges == null) {
			tEdges = new HashMap<Vertex, Edge>();
			inEdges.put(t, tEdges);
		}
		sEdges.put(t, e);
		tEdges.put(s, e);
		return true;
	}
	
	public boolean removeEdge(Vertex s, Vertex t) {
		Edge e = getEdge(s, t);
		if (e == null) {
			return false;
		}
		// Both maps are non-null here: a non-null edge means the out map exists, and the adding
		// methods always fill the in map at the same time.
		outEdges.get(s).remove(t);
		inEdges.get(t).remove(s);
		return true;
	}
	
	public Edge getEdge(Vertex s, Vertex t) {
		HashMap<Vertex, Edge> sEdges = outEdges.get(s);
		if (sEdges == null)
			return null;
		return sEdges.get(t);
	}
	
	public Set<Vertex> allVertices() {
		return Collections.unmodifiableSet(vertices);
	}
	
	/**
	 * Returns a read-only view, or null when v never had an outgoing edge. An empty map comes back
	 * if all of v's edges were removed, so callers must handle both cases.
	 */
	public Map<Vertex, Edge> allOutgoingEdges (Vertex v) {
		Map<Vertex, Edge> res = outEdges.get(v);
		if (res != null) {
			return	Collections.unmodifiableMap(res);
		}
		return null;
	}
	
	public Map<Vertex, Edge> allIncomingEdges (Vertex v) {
		Map<Vertex, Edge> res = inEdges.get(v);
		if (res != null) {
			return Collections.unmodifiableMap(res);
		}
		return null;
	}
	
	/**
	 * Treats a missing adjacency map as zero, so it also returns 0 for vertices not in the graph.
	 */
	public int outDegree (Vertex v) {
		Map<Vertex, Edge> myEdges = outEdges.get(v);
		if (myEdges == null) {
			return 0;
		}
		return myEdges.size();
	}
	
	public int inDegree (Vertex v) {
		Map<Vertex, Edge> myEdges = inEdges.get(v);
		if (myEdges == null) {
			return 0;
		}
		return myEdges.size();
	}
	
	//cancella i nodi che non hanno sia archi entranti che uscenti
	public void removeLonelyVertices() {
		// Removal goes through the iterator so the vertex set can shrink while being walked;
		// removeEdges then drops any empty adjacency maps left for v.
		Iterator<Vertex> it = vertices.iterator();
		while (it.hasNext()) {
			Vertex v = it.next();
			if ((inDegree(v) == 0)&&(outDegree(v) == 0)) {
				removeEdges(v);
				it.remove();
			}
		}
	}
	
	public boolean isLonelyVertex(Vertex v) {
		if (!vertices.contains(v)) {
			return false;
		}
		if ((inDegree(v) == 0)&&(outDegree(v) == 0)) {
			return true;
		}
		return false;
	}
	
	//filter edges and vertices having low degree or low edges
	public Graph trim (Graph g, int minInDegree, int minOutDegree, int minTotalDegree, float minEdgeWeight) {
		// Works only on g, not on this graph, and degree tests use g's degrees. For example, with
		// minInDegree 1, minOutDegree 0 and minTotalDegree 2, a vertex with in 1 and out 0 is
		// dropped because its total of 1 is below 2.
		Graph newG = new Graph();
		Set<Vertex> vertices = g.allVertices();
		//take only vertices that have enough edges
		for (Vertex v:vertices) {
			if ((g.inDegree(v) < minInDegree)||(g.outDegree(v) < minOutDegree)||((g.inDegree(v)+g.outDegree(v)) < minTotalDegree)) {
				continue;
			}
			newG.addVertex(v);
		}
		//get all vertices
		vertices = g.allVertices();
		//now get edges among the kept vertices
		for (Vertex v:vertices) {
			if (!newG.hasVertex(v)) {
				continue;
			}
			Map<Vertex, Edge> myOutEdges = g.allOutgoingEdges(v);
			if (myOutEdges == null) {
				continue;
			}
			Set<Vertex> targets = myOutEdges.keySet();
			for (Vertex t:targets) {
				if (!newG.hasVertex(t)) {
					continue;
				}
				Edge e = myOutEdges.get(t);
				// Kept edges are the same Edge objects as in g, so later weight changes in either
				// graph show in both.
				if (e.getWeight() < minEdgeWeight) {
					continue;
				}
				// After this loop, vertices whose edges all failed the weight or endpoint filters
				// are dropped as lonely, even though they passed the degree test.
				newG.addEdge(v, t, e);
			}
		}
		//remove lonely vertices
		newG.removeLonelyVertices();
		return newG;	
	}
	
	/**
	 * Writes GDF text: a nodedef section with one label per line, then an edgedef section with one
	 * line per stored directed edge. The directed flag is written unchanged on every edge line.
	 */
	public static void saveToGDF (Graph g, String pathName, String encoding, boolean includeSingletons, boolean directed) {
		try (FileOutputStream stream = new FileOutputStream(pathName);
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(stream, encoding))) {
			Set<Vertex> myVertices = g.allVertices();
			out.append("nodedef> name");
			out.newLine();
			for (Vertex v:myVertices) {
				// With includeSingletons false, vertices with no edges in either direction are
				// left out of the node list; the edge list is unaffected, since such vertices have
				// no edges.
				if (!includeSingletons) {
					if(g.isLonelyVertex(v)) {
						continue;
					}
				}
				// Commas become colons because the comma separates fields in the edge lines.
				out.append(v.getLabel().replace(',', ':'));
				out.newLine();
			}
			out.append("edgedef> node1 VARCHAR, node2 VARCHAR, weight DOUBLE, directed BOOLEAN");
			out.newLine();
			for (Vertex v:myVertices) {
				Map<Vertex, Edge> myEdges = g.allOutgoingEdges(v);
				if (myEdges == null) {
					continue;
				}
				Set<Vertex> targets = myEdges.keySet();
				for (Vertex t:targets) {
					Edge e = myEdges.get(t);
					out.append(v.getLabel().replace(',', ':'));
					out.append(",");
					out.append(t.getLabel().replace(',', ':'));
					out.append(",");
					out.append(Float.toString(e.getWeight()));
					out.append(",");
					out.append(directed?"true":"false");
					out.newLine();
				}
			}
		} catch (IOException e) {
			// Any IOException, including one for an unknown encoding name, is only reported on
			// standard output and not rethrown; try-with-resources still closes the writer and the
			// stream.
			System.out.println("Error while writing graph to file: " + pathName);
		}
	}
	
}
