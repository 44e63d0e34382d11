/*
 * Holds one car's brand, model, category, prices, performance stats, map position and comment,
 * plus two UI flags. The 19-argument constructor takes every value as a string and converts the
 * numbers itself. Some parse failures throw out of it, while others are swallowed and store a
 * marker value. The no-argument constructor leaves the field defaults for filling through setters.
 * getFullName, hasAPosition and getTranslatedAdditional derive display values from the stored
 * fields.
 */
package utils;

import android.app.Activity;

import com.telrarel.gtaVcars.R;

public class GTACar {

	
	/**
	 * Has no initializer, so it stays 0 when the no-argument constructor is used.
	 */
	private int id;
	private String marque="";
	private String modele="";
	private String type="";
	private String image="";
	private int prix_vente=0;
	private int prix_achat=0;
	private double vitesse=0;
	private double acceleration=0;
	private double traction=0;
	private double freinage=0;
	private String influence="";
	private double topSpeed=0;
	private String acceleration100="";
	private String engine="";
	private String additionnal_mod="";
	private double capacity=0;
	/**
	 * The string constructor never sets loved or expanded; they start false and change only
	 * through their setters.
	 */
	private boolean loved=false;
	private boolean expanded=false;
	/**
	 * The 0 defaults count as "no position" in hasAPosition.
	 */
	private double carX=0;
	private double carY=0;
	private String comment="";
	
	/**
	 * Parameter order differs from field order: the fifth argument fills prix_vente, freinage
	 * comes before acceleration, and the tenth argument fills prix_achat.
	 */
	public GTACar(String id, String marque, String modele, String type,
			String prix, String vitesse, String freinage, String acceleration,
			String traction, String prix_achat, String influence, String topSpeed,
			String acceleration100, String engine, String additionnal_mod, String capacity, String _carX, String _carY, String _comment) {
		super();
		// Unguarded, so a non-numeric or empty id throws NumberFormatException out of the
		// constructor.
		this.id = Integer.parseInt(id);
		this.marque = marque;
		this.modele = modele;
		this.type = type;
		// A bad sale price is only logged, and prix_vente keeps 0 rather than the -42 marker used
		// for other fields.
		try{
			this.prix_vente = Integer.parseInt(prix);
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}
		// Built from the raw id string, not the parsed int. For "07", image becomes "v07" while id
		// becomes 7.
		this.image = "v"+id;

		// These five parses are unguarded, so one malformed stat or purchase price aborts the
		// whole construction.
		this.vitesse = Double.parseDouble(vitesse);
		this.freinage=Double.parseDouble(freinage);
		this.acceleration=Double.parseDouble(acceleration);
		this.traction=Double.parseDouble(traction);
		this.prix_achat=Integer.parseInt(prix_achat);
		this.influence=influence;
		this.acceleration100=acceleration100;
		this.engine=engine;
		// -42 marks a value that could not be parsed
		try{
			this.topSpeed=Double.parseDouble(topSpeed);
		}
		catch(NumberFormatException nfe)
		{
			this.topSpeed=-42;
		}
		this.additionnal_mod=additionnal_mod;
		
		// Parsed with Integer.parseInt although the field is a double. "4" gives 4.0, but "4.5"
		// fails and stores -42.
		try{
			this.capacity=Integer.parseInt(capacity);
		}
		catch(NumberFormatException nfe)
		{
			this.capacity=-42;
		}
		
		// Decimal coordinates such as "12.5" fail this integer parse and become -42, which
		// hasAPosition rejects as non-positive.
		try{
			this.carX=Integer.parseInt(_carX);
		}
		catch(NumberFormatException nfe)
		{
			this.carX=-42;
		}
		
		try{
			this.carY=Integer.parseInt(_carY);
		}
		catch(NumberFormatException nfe)
		{
			this.carY=-42;
		}
		
		this.comment=_comment;
	}
	
	public GTACar() {
	}

	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public double getCarX() {
		return carX;
	}

	public void setCarX(double carX) {
		this.carX = carX;
	}

	public double getCarY() {
		return carY;
	}

	public void setCarY(double carY) {
		this.carY = carY;
	}

	public String getAdditionnal_mod() {
		return additionnal_mod;
	}

	public void setAdditionnal_mod(String additionnal_mod) {
		this.additionnal_mod = additionnal_mod;
	}

	public double getCapacity() {
		return capacity;
	}

	public void setCapacity(double capacity) {
		this.capacity = capacity;
	}

	public String getInfluence() {
		return influence;
	}

	public void setInfluence(String influence) {
		this.influence = influence;
	}

	public double getTopSpeed() {
		return topSpeed;
	}

	public void setTopSpeed(double topSpeed) {
		this.topSpeed = topSpeed;
	}

	public String getAcceleration100() {
		return acceleration100;
	}

	public void setAcceleration100(String acceleration100) {
		this.acceleration100 = acceleration100;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isLoved() {
		return loved;
	}

	public void setLoved(boolean loved) {
		this.loved = loved;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMarque() {
		return marque;
	}

	public void setMarque(String marque) {
		this.marque = marque;
	}

	public String getModele() {
		return modele;
	}

	public void setModele(String modele) {
		this.modele = modele;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getPrix_vente() {
		return prix_vente;
	}

	public void setPrix_vente(int prix_vente) {
		this.prix_vente = prix_vente;
	}

	public int getPrix_achat() {
		return prix_achat;
	}

	public void setPrix_achat(int prix_achat) {
		this.prix_achat = prix_achat;
	}

	public double getVitesse() {
		return vitesse;
	}

	public void setVitesse(double vitesse) {
		this.vitesse = vitesse;
	}

	public double getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(double acceleration) {
		this.acceleration = acceleration;
	}

	public double getTraction() {
		return traction;
	}

	public void setTraction(double traction) {
		this.traction = traction;
	}

	public double getFreinage() {
		return freinage;
	}

	public void setFreinage(double freinage) {
		this.freinage = freinage;
	}

	/**
	 * Joined with one space, so an empty modele leaves a trailing space.
	 */
	public String getFullName(){
		return marque+" "+modele;
	}

	/**
	 * Both coordinates must be strictly positive. The 0 default and the -42 marker both fail, and
	 * so would a genuine coordinate at or below 0.
	 */
	public boolean hasAPosition(){
		return (carX>0)&&(carY>0);
	}
	
	/**
	 * Appends one localized line, each ending in "\n", for every keyword found in additionnal_mod.
	 * Output follows the fixed order of the checks below, not the order in the text, and the
	 * method returns "" when nothing matches.
	 */
	public String getTranslatedAdditional(Activity activity) {
		
		String description="";
		
		// Every keyword below is lowercase, so matching ignores the case of the stored text.
		String brut = additionnal_mod.toLowerCase();
		
		if(brut.contains("bodywork"))
			description+=activity.getString(R.string.additionnal_bodywork)+"\n";
		
		if(brut.contains("exhaust"))
			description+=activity.getString(R.string.additionnal_exhaust)+"\n";
		
		if(brut.contains("fender"))
			description+=activity.getString(R.string.additionnal_fender)+"\n";
		
		if(brut.contains("grille"))
			description+=activity.getString(R.string.additionnal_grille)+"\n";
		
		if(brut.contains("turbo"))
			description+=activity.getString(R.string.additionnal_turbo)+"\n";
		
		if(brut.contains("hood"))
			description+=activity.getString(R.string.additionnal_hood)+"\n";
		
		if(brut.contains("roof"))
			description+=activity.getString(R.string.additionnal_roof)+"\n";
		
		if(brut.contains("skirt"))
			description+=activity.getString(R.string.additionnal_skirt)+"\n";
		
		if(brut.contains("spoiler"))
			description+=activity.getString(R.string.additionnal_spoiler)+"\n";
		
		// Matching is by substring, so a keyword also fires when it sits inside longer text.
		if(brut.contains("roll cage"))
			description+=activity.getString(R.string.additionnal_roll_cage)+"\n";
		
		if(brut.contains("frame"))
			description+=activity.getString(R.string.additionnal_frame)+"\n";
		
		if(brut.contains("front forks"))
			description+=activity.getString(R.string.additionnal_front_forks)+"\n";
		
		if(brut.contains("front mudguard"))
			description+=activity.getString(R.string.additionnal_front_mudguard)+"\n";
		
		if(brut.contains("mirrors"))
			description+=activity.getString(R.string.additionnal_mirrors)+"\n";
		
		if(brut.contains("plate holder"))
			description+=activity.getString(R.string.additionnal_plate_holder)+"\n";
		
		if(brut.contains("rear mudguard"))
			description+=activity.getString(R.string.additionnal_rear_mudguard)+"\n";
		
		if(brut.contains("truck bed"))
			description+=activity.getString(R.string.additionnal_truck_bed)+"\n";
		
		if(brut.contains("subwoofer"))
			description+=activity.getString(R.string.additionnal_chassis_subwoofer)+"\n";
		
		// The keyword uses an underscore, so "side step" written with a space does not match; the
		// same holds for "front_seat".
		if(brut.contains("side_step"))
			description+=activity.getString(R.string.additionnal_side_step)+"\n";
		
		if(brut.contains("fuel tank"))
			description+=activity.getString(R.string.additionnal_fuel_tank)+"\n";
		
		if(brut.contains("tailgate"))
			description+=activity.getString(R.string.additionnal_tailgate)+"\n";
		
		// Text containing "chassis subwoofer" matches both the subwoofer check and this one,
		// producing two lines.
		if(brut.contains("chassis"))
			description+=activity.getString(R.string.additionnal_chassis)+"\n";
		
		if(brut.contains("headlights covers"))
			description+=activity.getString(R.string.additionnal_headlights_covers)+"\n";
		
		if(brut.contains("wheelie bar"))
			description+=activity.getString(R.string.additionnal_wheelie_bar)+"\n";
		
		if(brut.contains("rear seat"))
			description+=activity.getString(R.string.additionnal_rear_seat)+"\n";
		
		if(brut.contains("handlebars"))
			description+=activity.getString(R.string.additionnal_handlebars)+"\n";
		
		if(brut.contains("front_seat"))
			description+=activity.getString(R.string.additionnal_front_seat)+"\n";
		
		if(brut.contains("saddle bags"))
			description+=activity.getString(R.string.additionnal_saddle_bags)+"\n";
		
		if(brut.contains("fairing"))
			description+=activity.getString(R.string.additionnal_fairing)+"\n";
		
		if(brut.contains("engine bay"))
			description+=activity.getString(R.string.additionnal_engine_bay)+"\n";
		
		if(brut.contains("bullbars"))
			description+=activity.getString(R.string.additionnal_bullbars)+"\n";
		
		// When not empty, the result ends with a newline left by the last match.
		return description;
	}
	
}
