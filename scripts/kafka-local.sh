#!/bin/bash
# Starts a single-node KRaft Kafka broker on 127.0.0.1:9092 (controller on 9093) for runs and tests.
# The broker is Maven Central's org.apache.kafka:kafka_2.13 of the pom's kafka.version, copied with
# its dependencies by Maven into the work dir (KAFKA_LOCAL_DIR, default /tmp/kafka-local), where
# its data and kafka.log also live. Harmless when the broker already runs.
set -e
up() { (exec 3<>/dev/tcp/127.0.0.1/9092) 2>/dev/null; }
up && exit 0
root=$(cd "$(dirname "$0")/.." && pwd)
version=$(grep -oP '(?<=<kafka.version>)[^<]+' "$root/pom.xml")
w=${KAFKA_LOCAL_DIR:-/tmp/kafka-local}
mkdir -p "$w"
cd "$w"
if [ ! -f "lib/kafka_2.13-$version.jar" ]; then
	rm -rf lib
	cat > pom.xml <<EOF
<project xmlns="http://maven.apache.org/POM/4.0.0">
	<modelVersion>4.0.0</modelVersion>
	<groupId>local</groupId><artifactId>kafka-local</artifactId><version>1</version>
	<dependencies>
		<dependency><groupId>org.apache.kafka</groupId><artifactId>kafka_2.13</artifactId><version>$version</version></dependency>
		<dependency><groupId>org.apache.logging.log4j</groupId><artifactId>log4j-slf4j-impl</artifactId><version>2.24.3</version></dependency>
	</dependencies>
</project>
EOF
	mvn -q -B -Dstyle.color=never dependency:copy-dependencies -DoutputDirectory=lib -DincludeScope=runtime
fi
cat > server.properties <<EOF
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:9093
listeners=PLAINTEXT://127.0.0.1:9092,CONTROLLER://127.0.0.1:9093
advertised.listeners=PLAINTEXT://127.0.0.1:9092
controller.listener.names=CONTROLLER
inter.broker.listener.name=PLAINTEXT
listener.security.protocol.map=CONTROLLER:PLAINTEXT,PLAINTEXT:PLAINTEXT
log.dirs=$w/data
num.partitions=1
auto.create.topics.enable=true
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
EOF
if [ ! -f data/meta.properties ]; then
	java -cp 'lib/*' kafka.tools.StorageTool format -t "$(java -cp 'lib/*' kafka.tools.StorageTool random-uuid)" -c server.properties
fi
nohup java -Xmx512m -Dorg.apache.logging.log4j.level=WARN -cp 'lib/*' kafka.Kafka server.properties > kafka.log 2>&1 < /dev/null &
echo $! > kafka.pid
for i in $(seq 1 120); do
	up && { echo "kafka up on 127.0.0.1:9092 (pid $(cat kafka.pid), log $w/kafka.log)"; exit 0; }
	kill -0 "$(cat kafka.pid)" 2>/dev/null || break
	sleep 0.5
done
tail -n 30 kafka.log >&2
echo "kafka did not start" >&2; exit 1
