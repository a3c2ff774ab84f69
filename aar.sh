#!/bin/sh
# Links the AARs' and the app's resources; puts all classes in target/classes.
set -e
res= pkgs=com.weekschedule.card
for aar in target/dependency/*.aar; do
  d=${aar%.aar}
  rm -rf $d && unzip -q $aar -d $d
  [ -f $d/res/values/values.xml ] && sed -i 's/<id name=/<item type="id" name=/g' $d/res/values/values.xml
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes
done
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/resources.ap_ --extra-packages $pkgs
javac -d target/classes -cp target/classes $(find target/gen -name R.java)
