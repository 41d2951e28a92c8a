/*
 * Install-time action that makes sure a license exists both in the registry and in a license file,
 * then stores that license's local ID in the registry. install sets the license constants, runs
 * makeLicenseAccess, which builds the controller and reconciles the two stores, and then runs
 * writeLocalID, which reads both stores again through the same controller. The order matters:
 * writeLocalID and checkLicenseWrittenPremission use myLicenseController, which stays null until
 * makeLicenseAccess has run.
 */
package com.cs.csm.license;

import com.cs.license.ExpirationTypeLicense;
import com.cs.license.License;
import com.cs.s4a.Main;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;

public class PostInstallLicenseAction extends AbstractInstallAction {
    ExpirationTypeLicense cssLicenseController = null;

    public boolean makeLicenseAccess(){
        // A fresh controller is built on every call and kept in the field for the methods that run
        // after this one.
        myLicenseController = new CSMExpirationTypeLicense(new License());
        try {
            License licReg = myLicenseController.readFromRegistry();
            License licFile = myLicenseController.readFromFile();
            if(licReg == null){
                if(licFile == null){
                    //create new license
                    return createNewLicense();
                }else{
                    //write license to reg
                    return myLicenseController.createLicenseRegistry(licFile);
                }
            }else{
                //registry license present
                if(licFile != null)
                    return true;
                else{
                    return myLicenseController.writeLicenseFile(licReg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a read or write threw; the stack trace is printed and false returned.
        return false;
    }

    private boolean createNewLicense(){
        boolean success = false;
        License lic = new License();
        if(myLicenseController.createLicenseRegistry(lic))
            success = true;
        // The returned value is decided by this file write alone, since it reassigns success
        // whatever the registry write gave.
        if(myLicenseController.writeLicenseFile(lic)){
            success = true;
        }else{
            success = false;
        }
        return success;
    }

    public static void main(String[] args){
        PostInstallLicenseAction ac = new PostInstallLicenseAction();
        ac.install(null);
    }

    CSMExpirationTypeLicense myLicenseController = null;

    public boolean install(InstallerContext context) {
        Main.setLicenseConst();
        //write valid license to registry and file
        makeLicenseAccess();
        //write local ID to registry
        writeLocalID();
        // Reports true whatever makeLicenseAccess and writeLocalID achieved.
        return true;
    }

    private void writeLocalID() {
        try {
            License licReg = myLicenseController.readFromRegistry();
            License licFile = myLicenseController.readFromFile();
            // The registry license's local ID wins; the file's is used only when the registry
            // holds none, and nothing is saved when neither exists.
            if(licReg == null){
                if(licFile != null)
                    CSMRegiestKeySaver.saveLocalIDToRegistry(licFile.getLocalID());
            }else{
                CSMRegiestKeySaver.saveLocalIDToRegistry(licReg.getLocalID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    

    private boolean checkLicenseWrittenPremission() {
        License licReg = myLicenseController.readFromRegistry();
        License licFile = myLicenseController.readFromFile();
        if(licReg == null && licFile == null)
            return false;
        else
            return true;
    }
}
