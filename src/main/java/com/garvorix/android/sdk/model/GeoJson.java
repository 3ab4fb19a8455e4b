/*
 * Mutable, serializable model for one GeoJSON object of any kind in GeoJsonType. A single class
 * stands for geometries, features and collections, with nesting through features, geometries and
 * geometry, each of which holds GeoJson again. Nothing ties the fields to the type, so callers
 * decide which ones to fill.
 */
package com.garvorix.android.sdk.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GeoJson implements Serializable {

	public enum GeoJsonType {
		Point, MultiPoint, LineString, MultiLineString, Polygon, MultiPolygon, Feature, FeatureCollection, GeometryCollection
	}

	private String _id;

	private GeoJsonType type;

	private List<GeoJson> features;

	private List<GeoJson> geometries;

	private GeoJson geometry;

	/**
	 * Kept untyped because the nesting depth varies by geometry; RecentSearch reads index 0 as
	 * longitude and index 1 as latitude.
	 */
	private List<Object> coordinates;

	private List<Double> bbox;

	private Map<String, Object> properties;

	public GeoJsonType getType() {
		return type;
	}

	public void setType(GeoJsonType type) {
		this.type = type;
	}

	public List<GeoJson> getFeatures() {
		return features;
	}

	public void setFeatures(List<GeoJson> features) {
		this.features = features;
	}

	public List<GeoJson> getGeometries() {
		return geometries;
	}

	public void setGeometries(List<GeoJson> geometries) {
		this.geometries = geometries;
	}

	public List<Object> getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(List<Object> coordinates) {
		this.coordinates = coordinates;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	public GeoJson getGeometry() {
		return geometry;
	}

	public void setGeometry(GeoJson geometry) {
		this.geometry = geometry;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public List<Double> getBbox() {
		return bbox;
	}

	public void setBbox(List<Double> bbox) {
		this.bbox = bbox;
	}

	/**
	 * The default is returned only when properties is null or empty; when the map has entries but
	 * lacks the key, the result is null rather than defaultValue.
	 */
	public Object getProperty(String key, Object defaultValue) {
		return properties == null || properties.isEmpty() ? defaultValue : properties.get(key);
	}

	@Override
	public String toString() {
		return "GeoJson [_id="+_id+", type=" + type + ", features=" + features + ", geometries=" + geometries
				+ ", geometry="+geometry+", coordinates=" + coordinates + ", properties=" + properties
				+ "]";
	}
}
